/*
 * Checks the departure times widget: configuring it through SelectBus, drawing it on update,
 * opening the line's times on a tap, and redrawing when its alarm fires. The clock and the line
 * and time rows come from ShowLineTimesTest's helpers, with the time set to Saturday 02:00. Each
 * widget's line is kept in default shared preferences under widget_times_line_ plus the widget id.
 * The picker writes it in one test, and the other test presets it. The widget's rows are read back
 * as the texts of the TextViews in its terminal columns.
 */
package com.norlatia.oasth.providers;

import static com.norlatia.oasth.activities.ShowLineTimesTest.WEEKDAYS;
import static com.norlatia.oasth.activities.ShowLineTimesTest.line;
import static com.norlatia.oasth.activities.ShowLineTimesTest.times;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.SelectBus;
import com.norlatia.oasth.activities.ShowLineTimes;
import com.norlatia.oasth.activities.ShowLineTimesTest;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimesWidgetProviderTest {

    /**
     * Captured when the class loads, before setUp changes anything; tearDown puts it back so a
     * zone set during a test does not leak into later ones.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private Context app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        ShowLineTimesTest.saturdayTwoAm();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        line(7, 52, "52", 0, 1);
        // Minutes after midnight, in no order. For direction 0, 90 and 150 are 01:30 and 02:30,
        // and 360 and 1380 are 06:00 and 23:00. For direction 1, 30 and 200 are 00:30 and 03:20.
        times(52, WEEKDAYS, 0, "360,1380,90,150");
        times(52, WEEKDAYS, 1, "30,400,200");
        // Listed first, but not Friday's (the service day at Saturday 02:00).
        times(52, "ΔΕΥΤΕΡΑ ΕΩΣ ΠΕΜΠΤΗ", 0, "155");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(ZONE);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Every child of the group is cast to TextView, and the texts are returned in child order.
     */
    private static List<String> rows(View widget, int id) {
        ViewGroup group = widget.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            rows.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    public void configurePicksTheLineDrawsTheWidgetAndReturnsOk() {
        // The widget exists before its configure activity runs; the id links the two.
        int id = widgets.createWidget(TimesWidgetProvider.class, R.layout.widget_times_layout);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        SelectBus picker = Robolectric.buildActivity(SelectBus.class, configure).setup().get();
        ListView lines = picker.findViewById(android.R.id.list);
        lines.performItemClick(null, 0, lines.getItemIdAtPosition(0));

        // The choice is stored under this widget's id.
        assertEquals(52, PreferenceManager.getDefaultSharedPreferences(app).getInt("widget_times_line_" + id, -1));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(id, shadowOf(picker).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(picker.isFinishing());
        assertEquals("52", text(widgets.getViewFor(id), R.id.line));
    }

    @Test
    public void onUpdateDrawsTheNextDeparturesAndTheAlarmRefreshesTheWidget() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("widget_times_line_1", 52).putInt("widget_times_line_2", 30).commit();
        line(3, 30, "30", 2);
        times(30, WEEKDAYS, 2, "360");
        int id = widgets.createWidget(TimesWidgetProvider.class, R.layout.widget_times_layout);
        assertEquals(1, id);
        View widget = widgets.getViewFor(id);
        assertEquals("52", text(widget, R.id.line));
        assertEquals("Stop 520", text(widget, R.id.txtAfetiria));
        assertEquals("Stop 521", text(widget, R.id.txtTerma));
        // Saturday 02:00: Friday's times, from the one before the next (02:30) on.
        assertEquals(List.of("01:30", "02:30"), rows(widget, R.id.llAfetiria));
        // For direction 1 the next departure is 03:20 (200) and the one before it is 00:30 (30);
        // 06:40 is not listed.
        assertEquals(List.of("00:30", "03:20"), rows(widget, R.id.llTerma));
        assertEquals(View.GONE, widget.findViewById(R.id.txtInfo).getVisibility());
        widget.performClick();
        Intent times = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowLineTimes.class.getName(), times.getComponent().getClassName());
        assertEquals(52, times.getIntExtra("busId", -1));

        // The refresh alarm, a minute after the next departure, reaches this provider.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The next departure, 02:30, is 30 minutes from 02:00, plus a minute. The range allows for
        // the integer division truncating a fraction.
        long minutes = (alarm.triggerAtTime - System.currentTimeMillis()) / 60000;
        assertTrue(String.valueOf(minutes), minutes >= 29 && minutes <= 31);
        // Direction 0 now holds only 02:40, so the redraw after the alarm reads current data and
        // has no earlier departure to list.
        ShowLineTimesTest.db().execSQL("UPDATE Times SET minutes = ? WHERE direction = 0", new Object[]{"160"});
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("02:40"), rows(widgets.getViewFor(id), R.id.llAfetiria));

        // A circular line with nothing left today: one terminal and the info text.
        widget = widgets.getViewFor(widgets.createWidget(TimesWidgetProvider.class, R.layout.widget_times_layout));
        assertEquals("Stop 302", text(widget, R.id.txtAfetiria));
        assertEquals(View.GONE, widget.findViewById(R.id.txtTerma).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.txtInfo).getVisibility());
        assertEquals(app.getString(R.string.noDepartureTimes), text(widget, R.id.txtInfo));
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.llAfetiriaTermaTVs).getVisibility());
    }
}
