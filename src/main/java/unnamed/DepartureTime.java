package unnamed;

import java.util.Calendar;
import java.util.Objects;

/**
 * Ordered by minutesAhead only. Equality also compares time but ignores routeId, so two routes
 * leaving in the same minute are equal.
 */
public final class DepartureTime implements Comparable<DepartureTime> {
    public final int minutesAhead;
    public final int routeId;
    public final String time;

    @Override
    public final int compareTo(DepartureTime departureTime) {
        DepartureTime that = departureTime;
        return Integer.compare(this.minutesAhead, that.minutesAhead);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!getClass().equals(o != null ? o.getClass() : null)) {
            return false;
        }
        DepartureTime departureTime = (DepartureTime) o;
        if (this.minutesAhead != departureTime.minutesAhead) {
            return false;
        }
        if (!Objects.equals(this.time, departureTime.time)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int timeHash;
        int base = this.minutesAhead * 31;
        timeHash = this.time.hashCode();
        return timeHash + base;
    }

    public DepartureTime(int minutesAhead, int routeId) {
        this.minutesAhead = minutesAhead;
        this.routeId = routeId;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + (minutesAhead * 60000));
        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, in the device's default time zone.
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        // Zero-padded 24-hour form: hour 9 and minute 5 give 09:05.
        this.time = (hour < 10 ? "0" : "") + hour + ':' + (minute < 10 ? "0" : "") + minute;
    }
}
