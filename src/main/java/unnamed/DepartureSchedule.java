package unnamed;

/**
 * A day's departures as "HH:MM" texts, ascending, and the next one from now
 * (ScheduleUtils.createDepartureSchedule). nextMinutes counts times up to 04:30 past 1440; with no
 * departure ahead, nextTime is null and nextMinutes and nextIndex are -1.
 */
public final class DepartureSchedule {
    public String[] times;
    public String nextTime;
    public int nextMinutes;
    public int nextIndex;
}
