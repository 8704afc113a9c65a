package unnamed;

/**
 * The service days of a line, in display order, and the position of today's day
 * (ScheduleUtils.loadDayEntries).
 */
public final class DayEntries {
    public String[] days;
    public int selectedPosition;
}
