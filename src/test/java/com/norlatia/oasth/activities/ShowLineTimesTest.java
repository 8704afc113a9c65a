/*
 * Covers ShowLineTimes. Static helpers write lines, their first stops and comma-separated minute
 * lists straight into the app's database, and saturdayTwoAm shifts the default time zone so that
 * the app's calendar reads Saturday 02:00. Each test then opens the screen, directly or from
 * ShowLineInfo's times button, and checks several things: the day chosen in the action bar's list
 * navigation, each direction's departures in order with the next one marked, the line-merging menu
 * item, and the arrivals screen started by tapping a terminal.
 */
package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.TimesAdapter;

@RunWith(RobolectricTestRunner.class)
public class ShowLineTimesTest {

    /**
     * Day values as stored in the Times table's day column; each day that has times becomes one
     * entry of the day selector.
     */
    public static final String WEEKDAYS = "ΚΑΘΗΜΕΡΙΝΗ";
    static final String SATURDAY = "ΣΑΒΒΑΤΟ";
    /**
     * The zone in force before any test, put back in tearDown.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    /**
     * The app reads Calendar.getInstance(): a default time zone whose offset turns this moment into
     * the next Saturday 02:00 local time, i.e. still Friday's service day (04:30 cut-off).
     */
    public static void saturdayTwoAm() {
        long now = System.currentTimeMillis();
        // The wall-clock fields are set in UTC, so they become the local time once the offset
        // computed below is the default zone.
        Calendar wall = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        wall.setTimeInMillis(now);
        wall.set(Calendar.HOUR_OF_DAY, 2);
        wall.set(Calendar.MINUTE, 0);
        wall.set(Calendar.SECOND, 0);
        // At Wednesday 15:00 UTC, for example, the target becomes Saturday 02:00 UTC, 59 hours
        // ahead, and that difference becomes the offset. On a Saturday already past 02:00, the
        // target is earlier that day and the offset is negative.
        while (wall.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            wall.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The offset ranges from about -22 hours to about six days two hours, all within int.
        TimeZone.setDefault(new SimpleTimeZone((int) (wall.getTimeInMillis() - now), "Test"));
    }

    public static SQLiteDatabase db() {
        return ((PliroforiesOasthApplication) RuntimeEnvironment.getApplication()).getDbHelper().database;
    }

    /** A line whose row id differs from its code, with a first stop per direction. */
    public static void line(int rowId, int lineId, String name, int... directions) {
        db().execSQL("INSERT INTO Leoforeia (_id, lineId, Grammi, Dromologio, type) VALUES (?, ?, ?, ?, 0)",
                new Object[]{rowId, lineId, name, "Route " + name});
        for (int direction : directions) {
            int realId = lineId * 10 + direction;
            db().execSQL("INSERT INTO Staseis (_id, realId, intId, name, lat, lon, type) VALUES (?, ?, ?, ?, 40.6, 22.9, 0)",
                    new Object[]{realId, realId, realId + 5000, "Stop " + realId});
            // pos 0 makes this stop the first of its direction, the one shown as that direction's
            // terminal.
            db().execSQL("INSERT INTO Dromologia (lineId, direction, realId, pos) VALUES (?, ?, ?, 0)",
                    new Object[]{lineId, direction, realId});
        }
    }

    public static void times(int lineId, String day, int direction, String minutes) {
        // minutes is one comma-separated string of minutes after midnight, such as "360,1380" for
        // 06:00 and 23:00.
        db().execSQL("INSERT INTO Times (lineId, day, direction, minutes) VALUES (?, ?, ?, ?)",
                new Object[]{lineId, day, direction, minutes});
    }

    @Before
    public void setUp() {
        saturdayTwoAm();
        // The spinner reports a selection on layout, as on a device, not at once on setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(ZONE);
        // Cleared so the setting does not carry over into other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static ShowLineTimes open(int lineId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowLineTimes.class).putExtra("busId", lineId);
        return Robolectric.buildActivity(ShowLineTimes.class, intent).setup().get();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // The adapter check runs each round, so a list without an adapter gives an empty result
        // instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    private static String text(ShowLineTimes activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void timesButtonShowsTodaysServiceDayWithTheNextDepartureAcrossMidnight() {
        line(7, 52, "52", 0, 1);
        times(52, SATURDAY, 0, "500");
        times(52, WEEKDAYS, 0, "360,1380,90,150");
        times(52, WEEKDAYS, 1, "400,30");
        Intent info = new Intent(RuntimeEnvironment.getApplication(), ShowLineInfo.class).putExtra("busId", 52);
        ShowLineInfo lineInfo = Robolectric.buildActivity(ShowLineInfo.class, info).setup().get();
        // The times button passes the lineId 52, not the row id 7.
        lineInfo.findViewById(R.id.cmdTimes).performClick();
        Intent started = shadowOf(lineInfo).getNextStartedActivity();
        assertEquals(52, started.getIntExtra("busId", -1));
        ShowLineTimes activity = Robolectric.buildActivity(ShowLineTimes.class, started).setup().get();

        assertEquals("52", text(activity, R.id.txtLine));
        assertEquals("Route 52", text(activity, R.id.txtDromologio));
        assertEquals("Stop 520", text(activity, R.id.txtAfetiria));
        assertEquals("Stop 521", text(activity, R.id.txtTerma));
        // Saturday 02:00 is still Friday's service day: weekdays is preselected, listed first.
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertEquals(2, bar.getNavigationItemCount());
        assertEquals(0, bar.getSelectedNavigationIndex());
        ListView outward = activity.findViewById(android.R.id.list);
        ListView back = activity.findViewById(R.id.lstTerma);
        // Minutes 360, 1380, 90 and 150 become 06:00, 23:00, 01:30 and 02:30; the times after
        // midnight come last in the service day.
        assertEquals(List.of("06:00", "23:00", "01:30", "02:30"), rows(outward));
        // At 02:00 of Friday's service day, 01:30 has passed and 02:30 is the first departure
        // still ahead.
        assertEquals("02:30", ((TimesAdapter) outward.getAdapter()).selected);
        assertEquals(List.of("06:40", "00:30"), rows(back));
        // The inbound 06:40 and 00:30 both fall before 02:00 within the service day, so neither is
        // marked.
        assertNull(((TimesAdapter) back.getAdapter()).selected);

        // Index 1 is Saturday; idling lets the spinner's selection callback reload both lists.
        bar.setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("08:20"), rows(outward));
        // Direction 1 has no Saturday times, so the inbound list is empty.
        assertEquals(List.of(), rows(back));

        activity.findViewById(R.id.txtTerma).performClick();
        Intent arrivals = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowArrivals.class.getName(), arrivals.getComponent().getClassName());
        // The arrivals screen gets the lineId, the tapped terminal stop's intId and that
        // terminal's direction.
        assertEquals(52, arrivals.getIntExtra("lineId", 0));
        assertEquals(5521, arrivals.getIntExtra("intId", 0));
        assertEquals(1, arrivals.getIntExtra("direction", 0));
    }

    @Test
    public void circularLineShowsOneTerminalAndOneList() {
        // Only direction 2, so there is a single first stop, with realId 302.
        line(3, 30, "30", 2);
        times(30, WEEKDAYS, 2, "420,150");
        ShowLineTimes activity = open(30);

        assertEquals("Stop 302", text(activity, R.id.txtAfetiria));
        assertEquals(View.GONE, activity.findViewById(R.id.txtTerma).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lstTerma).getVisibility());
        assertEquals(List.of("07:00", "02:30"), rows(activity.findViewById(android.R.id.list)));

        activity.findViewById(R.id.txtAfetiria).performClick();
        // Direction 2 is passed on as stored.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("direction", 0));
    }

    @Test
    public void mergeLinesAddsTheSamePrefixLinesUntilSwitchedOff() {
        line(7, 52, "52", 0, 1);
        line(8, 53, "52Α");
        times(52, WEEKDAYS, 0, "360");
        times(53, WEEKDAYS, 0, "380");
        times(53, SATURDAY, 0, "500");
        ShowLineTimes activity = open(52);
        ListView outward = activity.findViewById(android.R.id.list);
        assertEquals(2, activity.getSupportActionBar().getNavigationItemCount());
        assertEquals(List.of("06:00", "06:20 (52Α)"), rows(outward));

        shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("mergeLines", true));
        assertEquals(1, activity.getSupportActionBar().getNavigationItemCount());
        assertEquals(List.of("06:00"), rows(outward));
    }

    @Test
    public void noTimesShowTheToastAndClose() {
        line(7, 52, "52", 0, 1);
        ShowLineTimes activity = open(52);
        // With no times at all, a toast is shown and the activity finishes.
        assertEquals(activity.getString(R.string.noDepartureTimes), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Times of a same-prefix line only: shown merged, and switching the merge off closes.
        line(8, 53, "52Α");
        times(53, WEEKDAYS, 0, "380");
        activity = open(52);
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
        // The merged times were the only ones, so switching merging off leaves none and the screen
        // closes.
        assertTrue(activity.isFinishing());
    }
}
