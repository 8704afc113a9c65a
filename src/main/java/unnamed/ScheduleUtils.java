/*
 * Works out a line's timetable from database cursors in two independent static methods that share
 * no state: loadDayEntries reads every row's "day" label and preselects the first row whose label
 * matches a rule for the current service weekday, and createDepartureSchedule reads every row's
 * comma-separated "minutes" list, merges all rows into one ascending list, formats each entry as
 * HH:MM, and finds the first departure not yet gone. Both read from the first row to the end, so
 * the cursor's prior position does not matter and it is left past the last row. Both use the same
 * 270-minute (04:30) cutoff, so their notion of "today" agrees.
 */
package unnamed;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The timetable logic: the service days of a line with today's preselected, and a day's
 * departures with the next one marked. Both count times up to 04:30 as the previous day.
 */
public final class ScheduleUtils {
    /**
     * Returns the labels in cursor order together with the index to preselect. An empty cursor
     * gives an empty array, because the loop never runs, and selectedPosition 0.
     */
    public static DayEntries loadDayEntries(Cursor cursor) {

        // Shift the clock back 4.5 hours so that times before 04:30 still count as the previous day
        Calendar calendar = Calendar.getInstance();
        // 16200000 ms is 4.5 × 3,600,000 ms. For example, Tuesday 03:00 becomes Monday 22:30, so
        // the day read below is MONDAY and Monday's labels are preselected.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - 16200000L);
        // This is read from the shifted calendar, so every flag below follows the service day, not
        // the wall-clock day.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // True for Monday through Thursday. Some labels below use it on its own; isWeekDay adds
        // Friday to it.
        boolean isUpToThursday = week == Calendar.MONDAY
                ||
                week == Calendar.TUESDAY
                ||
                week == Calendar.WEDNESDAY
                ||
                week == Calendar.THURSDAY;
        // True for Tuesday through Friday, the counterpart of isUpToThursday for labels that start
        // on Tuesday.
        boolean isFromTuesday =
                ( week == Calendar.TUESDAY
                        ||
                        week == Calendar.WEDNESDAY
                        ||
                        week == Calendar.THURSDAY
                        ||
                        week == Calendar.FRIDAY );
        boolean isWeekDay = isUpToThursday || week == Calendar.FRIDAY;
        boolean isWeekend = week == Calendar.SATURDAY || week == Calendar.SUNDAY;
        // The weekday and weekend flags together cover all seven DAY_OF_WEEK values, so this is
        // true on every day, and rules gated on it match whenever the label matches.
        boolean isAnyDay = isWeekDay || isWeekend;
        // -1 means no row has matched yet. The check below skips the rules once a row matched, so
        // the earliest matching row wins and later rows never replace it.
        int selectedPosition = -1;

        // The array is sized by the row count and indexed by cursor position, so each label lands
        // at its row's index and selectedPosition can index both the array and the list built from
        // it.
        String[] days = new String[cursor.getCount()];

        // Rewinding makes the loop start at row 0 whatever position the caller left the cursor in.
        cursor.moveToFirst();
        while( !cursor.isAfterLast() ) {
            // Every row's label is stored whether or not it is preselected, so the returned array
            // lists all rows.
            days[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("day"));

            // Within one row, the first rule whose label equals the row's text exactly and whose
            // day condition holds decides the selection. A label not in the list, or one whose
            // condition fails today, leaves the row unselected. For example, on a service Saturday
            // a row gated on week == SATURDAY is picked unless an earlier row already matched.
            if (selectedPosition == -1) {
                if (days[cursor.getPosition()].equals("\u039f\u039b\u0395\u03a3 \u039f\u039a\u03a4\u03a9\u0392\u03a1\u0399\u039f\u03a3-\u039c\u0391\u0399\u039f\u03a3") && isAnyDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039f\u039a\u03a4-\u039c\u0391\u0399") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f - \u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u039f\u039a\u03a4-\u039c\u0391\u0399") && isWeekend)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039f\u039a\u03a4\u03a9\u0392\u03a1\u0399\u039f\u03a3-\u039c\u0391\u03a1\u03a4\u0399\u039f\u03a3") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u039f\u039a\u03a4\u03a9\u0392\u03a1\u0399\u039f\u03a3-\u039c\u0391\u03a1\u03a4\u0399\u039f\u03a3") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u039f\u039a\u03a4\u03a9\u0392\u03a1\u0399\u039f\u03a3-\u039c\u0391\u03a1\u03a4\u0399\u039f\u03a3") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u0391\u03a0\u03a1\u0399\u039b\u0399\u039f\u03a3-\u039f\u039a\u03a4\u03a9\u0392\u03a1\u0399\u039f\u03a3") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391 \u0395\u03a9\u03a3 \u03a0\u0395\u039c\u03a0\u03a4\u0397") && isUpToThursday)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a0\u0391\u03a1\u0391\u03a3\u039a\u0395\u03a5\u0397") && week == Calendar.FRIDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a0\u0391\u03a1\u0391\u03a3\u039a\u0395\u03a5\u0397-\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f") && (week == Calendar.FRIDAY || week == Calendar.SATURDAY))
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f - \u03a7 \u0395\u039a\u03a4\u039f\u03a3 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a5") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 - \u03a7 \u0395\u039a\u03a4\u039f\u03a3 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a5") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397-\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u03a7") && (isWeekDay || week == Calendar.SATURDAY))
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397-\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f -\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u03a7") && isAnyDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f-\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u03a7") && isWeekend)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397-\u0391\u03a1\u0393\u0399\u0395\u03a3") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u0391\u03a0\u03a1\u0399\u039b\u0399\u039f\u03a3-\u03a3\u0395\u03a0\u03a4\u0395\u039c\u0392\u03a1\u0399\u039f\u03a3") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0391\u03a0\u03a1\u0399\u039b\u0399\u039f\u03a3-\u03a3\u0395\u03a0\u03a4\u0395\u039c\u0392\u03a1\u0399\u039f\u03a3") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0391\u03a0\u03a1\u0399\u039b\u0399\u039f\u03a3-\u03a3\u0395\u03a0\u03a4\u0395\u039c\u0392\u03a1\u0399\u039f\u03a3") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039c\u0397 \u03a3\u03a7\u039f\u039b\u0399\u039a\u0397") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039c\u0397 \u03a3\u03a7\u039f\u039b\u0399\u039a\u0397 \u0395\u039a\u03a4\u039f\u03a3 \u0399\u039f\u03a5\u039d-\u03a3\u0395\u03a0\u03a4 45") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391 \u0399\u039f\u03a5\u039d & \u03a3\u0395\u03a0\u03a4") && week == Calendar.MONDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a4\u03a1\u0399\u03a4\u0397 \u0395\u03a9\u03a3 \u03a0\u0391\u03a1\u0391\u03a3\u039a\u0395\u03a5\u0397 \u0399\u039f\u03a5\u039d & \u03a3\u0395\u03a0\u03a4") && isFromTuesday)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0399\u039f\u03a5\u039d & \u03a3\u0395\u03a0\u03a4") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0399\u039f\u03a5\u039d\u0399\u039f\u03a3") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f-\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a5") && isWeekend)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0399\u039f\u03a5\u039d & \u03a3\u0395\u03a0\u03a4") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a3") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039f\u039b\u0395\u03a3 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a3-\u03a3\u0395\u03a0\u03a4\u0395\u039c\u0392\u03a1\u0399\u039f\u03a3") && isAnyDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f - \u03a7 \u0395\u039a\u03a4\u039f\u03a3 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a5") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 - \u03a7 \u0395\u039a\u03a4\u039f\u03a3 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a5") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039c\u0397 \u03a3\u03a7\u039f\u039b\u0399\u039a\u0397") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039d\u039f\u0395\u039c\u0392\u03a1\u0399\u039f\u03a3-\u039c\u0391\u03a1\u03a4\u0399\u039f\u03a3") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391 \u039f\u039a\u03a4-\u039c\u0391\u0399") && week == Calendar.MONDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a4\u03a1\u0399\u03a4\u0397 \u0395\u03a9\u03a3 \u03a0\u0391\u03a1\u0391\u03a3\u039a\u0395\u03a5\u0397 \u039f\u039a\u03a4-\u039c\u0391\u0399") && isFromTuesday)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391 \u0398") && week == Calendar.MONDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391-\u03a4\u0395\u03a4\u0391\u03a1\u03a4\u0397 \u0398") && (week == Calendar.MONDAY || week == Calendar.WEDNESDAY))
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391 \u0395\u03a9\u03a3 \u03a0\u0395\u039c\u03a0\u03a4\u0397 \u0398") && isUpToThursday)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a4\u03a1\u0399\u03a4\u0397 \u0395\u03a9\u03a3 \u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0398") && (isFromTuesday || week == Calendar.SATURDAY))
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a4\u03a1-\u03a0\u0395\u039c-\u03a0\u0391\u03a1 \u0398") && (week == Calendar.TUESDAY || week == Calendar.THURSDAY || week == Calendar.FRIDAY))
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a4\u0395\u03a4\u0391\u03a1\u03a4\u0397 \u0398") && week == Calendar.WEDNESDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a0\u0391\u03a1\u0391\u03a3\u039a\u0395\u03a5\u0397 \u0398") && week == Calendar.FRIDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397-\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f -\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0398") && isAnyDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u0398") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397-\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0398") && (isWeekDay || week == Calendar.SATURDAY))
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0398") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f-\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0398") && isWeekend)
                    selectedPosition = cursor.getPosition();
                else if (days[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397-\u0391\u03a1\u0393\u0399\u0395\u03a3 \u0398") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
            }
            // Without this step isAfterLast would never turn true and the loop would not end.
            cursor.moveToNext();
        }
        // When no row matched today, the first row is preselected. With an empty cursor this still
        // gives 0 even though there is no row.
        if (selectedPosition == -1) {

            selectedPosition = 0;
        }

        DayEntries de = new DayEntries();
        de.days = days;
        de.selectedPosition = selectedPosition;
        return de;
    }

    /**
     * Returns null when no row yields times. With isEnabledInOut each time is tagged with its
     * row's "Grammi" value; otherwise every time carries lineInfo.name. The cursor is left past
     * the last row.
     */
    public static DepartureSchedule createDepartureSchedule(Cursor cursor, final LineInfo lineInfo, boolean isEnabledInOut) {
        Calendar calendar = Calendar.getInstance();
        // Minutes since wall-clock midnight, for example 14:05 gives 845.
        int nowMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        // Times up to 04:30 belong to the previous service day
        if (nowMinutes <= 270) {
            // For example, 02:10 (130) becomes 1570, after 23:59 (1439), matching the shift
            // applied to departure times so the two can be compared.
            nowMinutes = nowMinutes + 1440;
        }

        cursor.moveToFirst();
        // Stays null until a row parses; if it is still null after the loop, the method returns
        // null.
        TimeSlot[] cursorTimeArray = null;
        while (!cursor.isAfterLast()) {
            String[] stringArray;
            String name=null;
            // Only CursorIndexOutOfBoundsException is caught, and it makes this row be skipped. A
            // non-numeric item in the list instead makes parseInt below throw
            // NumberFormatException out of the method; an empty "minutes" string splits into one
            // empty item and fails the same way.
            try {
                String minutes = cursor.getString(cursor.getColumnIndex("minutes"));
                // The column holds minutes after midnight separated by commas, for example
                // "300,15,1430".
                stringArray = minutes.split(",");
                if (isEnabledInOut) {
                    // The line name is read only in this mode, so rows from other lines keep their
                    // own names and later get a suffix in the display text.
                    name = cursor.getString(cursor.getColumnIndex("Grammi"));
                }else name=lineInfo.name;

            } catch (CursorIndexOutOfBoundsException e) {
                stringArray = null;
            }
            if (stringArray != null) {
                TimeSlot[] rowTimes = new TimeSlot[stringArray.length];
                for (int k = 0; k < stringArray.length; k++) {
                    int value = Integer.parseInt(stringArray[k]);
                    // This is the same cutoff as for the current time: "15" becomes 1455 and sorts
                    // after 1430. 270 itself is shifted too.
                    if (value <= 270) {
                        value = value + 1440;
                    }
                    TimeSlot entry = new TimeSlot();
                    entry.minutes=value;
                    entry.line=name;

                    rowTimes[k] = entry;
                }
                // Arrays.sort needs TimeSlot to be Comparable, and the merge below relies on this
                // order rising by minutes.
                Arrays.sort(rowTimes);
                if (cursorTimeArray != null) {
                    // Merge the sorted times of this row into the times collected so far
                    TimeSlot[] newArray = new TimeSlot[cursorTimeArray.length + rowTimes.length];
                    // oldIndex walks the times collected so far and newIndex walks this row.
                    // Together they fill exactly the combined length.
                    int oldIndex = 0, newIndex = 0;
                    for (int j = 0; j < newArray.length; j++) {
                        if (oldIndex < cursorTimeArray.length && newIndex < rowTimes.length) {
                            // On equal minutes the new row's slot goes first. For example,
                            // collected [360, 420] and row [420] give 360, then the row's 420,
                            // then the old 420.
                            if (rowTimes[newIndex].minutes <= cursorTimeArray[oldIndex].minutes)
                                newArray[j] = rowTimes[newIndex++];
                            else
                                newArray[j] = cursorTimeArray[oldIndex++];
                        } else if (oldIndex < cursorTimeArray.length) {
                            // Once the row is used up, the rest of the collected times are copied
                            // in order.
                            newArray[j] = cursorTimeArray[oldIndex++];
                        } else if (newIndex < rowTimes.length) {
                            // Once the collected times are used up, the rest of the row is copied.
                            // Each j takes exactly one slot from one of the branches.
                            newArray[j] = rowTimes[newIndex++];
                        }
                    }
                    // Each row costs one pass over everything collected so far, so many rows make
                    // the total work grow quadratically.
                    cursorTimeArray = newArray;
                } else {
                    cursorTimeArray = rowTimes;
                }
            }
            cursor.moveToNext();
        }
        // Reached when the cursor is empty or every row was skipped.
        if (cursorTimeArray == null) {
            return null;
        }

        // closestTime null and the -1 values mean no departure is left on this service day, which
        // is what the schedule reports when every time is earlier than now.
        String closestTime = null;
        String[] nextTimes = new String[cursorTimeArray.length];
        int closestTimeRef = -1;
        int closestMinutes = -1;

        for (int j = 0; j < cursorTimeArray.length; j++) {
            // This is still the shifted value, so it can be compared with the shifted current time
            // nowMinutes.
            int currentMinutes = cursorTimeArray[j].minutes;
            StringBuilder time = new StringBuilder();


            // This slot is overwritten with the unshifted value, which is why currentMinutes is
            // read beforehand. For example, 1455 becomes 15, shown as "00:15".
            int passedMinutes = cursorTimeArray[j].minutes;
            String lineName=cursorTimeArray[j].line;
            if (passedMinutes >=1440){
                passedMinutes-=1440;
                cursorTimeArray[j].minutes=passedMinutes;
            }

            // Pads single-digit hours, so 9:05 shows as "09:05" and 0:15 as "00:15".
            if (passedMinutes / 60 <= 9) {
                time.append("0");
            }

            time.append(passedMinutes / 60);
            time.append(":");
            // The minutes get the same single-digit padding, so 7 minutes is written as "07".
            if (passedMinutes % 60 <= 9) {
                time.append("0");
            }
            time.append(passedMinutes % 60);
            // Appends " (name)" only for times tagged with another line, which can happen only
            // when isEnabledInOut read names from "Grammi".
            if (!lineInfo.name.equals(lineName)){
                time.append(" (");
                time.append(lineName);
                time.append(")");
            }

            nextTimes[j] = time.toString();
            // The list is sorted, so the first entry not before nowMinutes is the earliest upcoming one. A
            // departure at exactly the current minute counts as upcoming.
            if (((currentMinutes - nowMinutes) >= 0) && closestTime == null) {
                // For example, with now at 845 and times 840, 845, 900, index 1 is chosen because
                // 845 - 845 is 0.
                closestTime = nextTimes[j];
                closestTimeRef = j;
                // This keeps the shifted value, so a next departure at 00:15 is reported as 1455
                // while nextTime reads "00:15".
                closestMinutes = currentMinutes;
            }
        }

        // nextIndex points into times, so times[nextIndex] equals nextTime whenever a departure
        // was found.
        DepartureSchedule ds = new DepartureSchedule();
        ds.times = nextTimes;
        ds.nextTime = closestTime;
        ds.nextMinutes = closestMinutes;
        ds.nextIndex = closestTimeRef;
        return ds;
    }
}
