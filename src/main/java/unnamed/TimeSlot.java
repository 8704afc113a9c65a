package unnamed;

/**
 * One departure while a schedule is built: its minutes after midnight and the line (Grammi) that
 * leaves. Ordered by minutes.
 */
public final class TimeSlot implements Comparable<TimeSlot> {
    public int minutes;
    public String line;

    @Override
    public int compareTo(TimeSlot other) {
        return Integer.compare(minutes, other.minutes);
    }
}
