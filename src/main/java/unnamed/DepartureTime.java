/*
 * Represents a departure a given number of minutes from now, ordering instances by that count and
 * fixing its clock-time label when constructed.
 */
package unnamed;

import java.util.Calendar;
import java.util.Objects;

public final class DepartureTime implements Comparable<DepartureTime> {
    public final int minutesAhead;
    public final int routeId;
    public final String time;

    @Override
    public final int compareTo(DepartureTime that) {
        return Integer.compare(this.minutesAhead, that.minutesAhead);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Rejects null and subclasses alike; routeId takes no part in equality or hashing, so two
        // routes leaving at the same minute compare equal.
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
        return this.time.hashCode() + this.minutesAhead * 31;
    }

    public DepartureTime(int minutesAhead, int routeId) {
        this.minutesAhead = minutesAhead;
        this.routeId = routeId;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + (minutesAhead * 60000));
        // In the device's default time zone.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Zero-pads both parts to HH:mm: if it is 9:58 and minutesAhead is 7, the label is 10:05,
        // and 9:03 becomes 09:03.
        this.time = (hour < 10 ? "0" : "") + hour + ':' + (minute < 10 ? "0" : "") + minute;
    }
}
