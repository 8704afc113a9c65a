/*
 * Drives a home-screen widget that shows upcoming departures of one chosen line, in one or two
 * directions, for each widget instance. onUpdate builds a fresh RemoteViews per widget id.
 * updateWidget fills it from the shared TransitDao with stop names, the selected service day and a
 * window of departure times around the next one. Each full refresh then sets a one-shot RTC alarm
 * that broadcasts the private UPDATE action back to this receiver. onReceive turns that broadcast
 * into onUpdate for that single widget, so the widget keeps refreshing itself. The line for each
 * widget is read from the preference widget_times_line_<id>, which onDeleted removes.
 */
package com.norlatia.oasth.providers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.ShowLineTimes;

import java.util.Calendar;

import unnamed.DayEntries;
import unnamed.DepartureSchedule;
import unnamed.LineInfo;
import unnamed.ScheduleUtils;
import unnamed.TransitDao;

public class TimesWidgetProvider extends AppWidgetProvider {

    /**
     * Fills widget for one id and leaves the actual push to the caller. When no line is configured
     * it returns before setting any alarm, so such a widget is not refreshed again until another
     * update arrives.
     */
    public static void updateWidget(Context context, RemoteViews widget, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        PliroforiesOasthApplication app = (PliroforiesOasthApplication)context.getApplicationContext();
        TransitDao transitDao = app.getDbHelper();

        boolean mergeLines = prefs.getBoolean("mergeLines", false);

        // A value of -1 means no line was chosen for this widget id.
        int lineId = prefs.getInt("widget_times_line_"+appWidgetId, -1);
        if (lineId == -1) {
            return;
        }

        Calendar realcal = Calendar.getInstance();
        // Seconds since local midnight, for example 13:05:20 gives 47120.
        int realnow = realcal.get(Calendar.HOUR_OF_DAY) * 3600 + realcal.get(Calendar.MINUTE) * 60 + realcal.get(Calendar.SECOND);

        int now;
        // Minutes value of the earliest next departure across both directions; it stays -1 while
        // none is found.
        int nxtMins = -1;
        // Up to 04:30 (16200 s) one day is added, so 01:00 becomes 90000 s. The value now is used
        // later for the delay to the next departure.
        if (realnow > 4 * 3600 + 30 * 60) {
            now = realnow;
        } else {
            now = 24 * 3600 + realnow;
        }

        if (lineId != -1) {
            Cursor tempCursor;

            // lineInfo supplies the display name, the row id for stop lookups, the circular flag
            // and the line id for schedules.
            LineInfo lineInfo = new LineInfo(context, lineId, 0);

            String lineName = lineInfo.name;
            widget.setTextViewText(R.id.line, lineName);

            int busId = lineInfo.rowId;
            // Non-circular lines show a stop from direction 0 and one from direction 1 as two
            // headers. Circular lines read direction 2 for the single header and hide the second.
            if (!lineInfo.circular)
            {
                tempCursor = transitDao.queryStopsByLineDirection(busId, 0);
                if (tempCursor.getCount() > 0)
                    widget.setTextViewText(R.id.txtAfetiria, tempCursor.getString(tempCursor.getColumnIndex("name")));
                tempCursor.close();

                tempCursor = transitDao.queryStopsByLineDirection(busId, 1);
                if (tempCursor.getCount() > 0)
                    widget.setTextViewText(R.id.txtTerma, tempCursor.getString(tempCursor.getColumnIndex("name")));
                tempCursor.close();
            }
            else
            {
                tempCursor = transitDao.queryStopsByLineDirection(busId, 2);
                if (tempCursor.getCount() > 0)
                    widget.setTextViewText(R.id.txtAfetiria, tempCursor.getString(tempCursor.getColumnIndex("name")));
                tempCursor.close();

                widget.setViewVisibility(R.id.txtTerma, View.GONE);
            }

            int buslineId = lineInfo.lineId;

            // With mergeLines set, the days query also takes the line name, which matches the
            // merged times lookup below.
            if (!mergeLines)
                tempCursor = transitDao.queryDaysByLine(buslineId);
            else
                tempCursor = transitDao.queryDaysByLineOrPrefix(buslineId, lineName);

            // selectedPosition picks which day is displayed, and it is used directly as an index
            // into days.
            DayEntries entries = ScheduleUtils.loadDayEntries(tempCursor);
            tempCursor.close();

            String[] days = entries.days;
            // With no service days the widget shows the no-times message and returns before the
            // click intent and the alarm, so it stops refreshing itself.
            if (days.length <= 0)
            {
                widget.setTextViewText(R.id.txtInfo, context.getText(R.string.noDepartureTimes));
                widget.setViewVisibility(R.id.llAfetiriaTermaTVs, View.INVISIBLE);
                widget.setViewVisibility(R.id.txtInfo, View.VISIBLE);
                return;
            }
            else
            {
                int dayIndex = entries.selectedPosition;
                String currentDay = days[dayIndex];

                // Circular lines read direction 2 into the first column and others read direction
                // 0; direction 1 is read later for the second column.
                if (!mergeLines)
                    tempCursor = transitDao.queryMinutes(buslineId, currentDay, lineInfo.circular ? 2 : 0);
                else
                    tempCursor = transitDao.queryTimes(buslineId, lineInfo.circular ? 2 : 0, lineName, currentDay);

                // schedule may be null, and nextIndex -1 means no departure remains; either case
                // leaves the column empty and nxtMins untouched.
                DepartureSchedule schedule = ScheduleUtils.createDepartureSchedule(tempCursor, lineInfo, mergeLines);

                widget.removeAllViews(R.id.llAfetiria);
                if (schedule != null && schedule.nextIndex != -1)
                {
                    // Shows up to ten times: the one before the next departure, the next one
                    // highlighted, and up to eight after, clipped to the array. For example,
                    // nextIndex 0 with 5 times shows indices 0 to 4.
                    for (int i = schedule.nextIndex - 1; i < schedule.nextIndex + 9; i++)
                    {
                        if (i >= 0 && i < schedule.times.length)
                        {
                            RemoteViews timeView;
                            if (i != schedule.nextIndex)
                                timeView = new RemoteViews(context.getPackageName(), R.layout.widget_times_textview);
                            else
                                timeView = new RemoteViews(context.getPackageName(), R.layout.widget_times_textview_highlight);
                            timeView.setTextViewText(R.id.time, schedule.times[i]);
                            widget.addView(R.id.llAfetiria, timeView);
                        }
                    }
                    // The delay below treats nextMinutes as minutes counted on the same scale as
                    // now.
                    nxtMins = schedule.nextMinutes;
                }
                tempCursor.close();

                if (!lineInfo.circular)
                {
                    if (!mergeLines)
                        tempCursor = transitDao.queryMinutes(buslineId, currentDay, 1);
                    else
                        tempCursor = transitDao.queryTimes(buslineId, 1, lineName, currentDay);

                    schedule = ScheduleUtils.createDepartureSchedule(tempCursor, lineInfo, mergeLines);
                    widget.removeAllViews(R.id.llTerma);
                    if (schedule != null && schedule.nextIndex != -1)
                    {
                        for (int i = schedule.nextIndex - 1; i < schedule.nextIndex + 9; i++)
                        {
                            if ((i >= 0) && (i < schedule.times.length))
                            {
                                RemoteViews timeView;
                                if (i != schedule.nextIndex)
                                    timeView = new RemoteViews(context.getPackageName(), R.layout.widget_times_textview);
                                else
                                    timeView = new RemoteViews(context.getPackageName(), R.layout.widget_times_textview_highlight);
                                timeView.setTextViewText(R.id.time, schedule.times[i]);
                                widget.addView(R.id.llTerma, timeView);
                            }
                        }
                        // keep the earlier of the two directions
                        if ((schedule.nextMinutes < nxtMins) || (nxtMins < 0)) {
                            nxtMins = schedule.nextMinutes;
                        }
                    }
                    tempCursor.close();
                }
                else {
                    widget.setViewVisibility(R.id.llTerma, View.GONE);
                }
            }

            Intent i = new Intent(context, ShowLineTimes.class);
            // A unique action makes each intent differ under Intent.filterEquals, so a new
            // PendingIntent is made instead of an earlier one being matched.
            i.setAction(Long.toString(System.currentTimeMillis()));
            i.putExtra("busId", buslineId);
            // Using appWidgetId as the request code keeps the click intents of separate widgets
            // apart.
            PendingIntent startTimesActivity = PendingIntent.getActivity(context, appWidgetId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            widget.setOnClickPendingIntent(R.id.llTimesWidget, startTimesActivity);

            int nxtTime;
            // When neither direction has a departure, the next refresh is at 04:31:00. At 23:00
            // realnow exceeds 04:30:59, so that is tomorrow; at 02:00 it does not, so it is today.
            if (nxtMins < 0) {
                Calendar nextCal = Calendar.getInstance();
                if (now >= 24 * 3600) {
                    realnow -= 24 * 3600;
                }
                if (realnow > 4 * 3600 + 30 * 60 + 59)
                {
                    nextCal.add(Calendar.DAY_OF_MONTH, 1);
                }
                nextCal.set(Calendar.HOUR_OF_DAY, 4);
                nextCal.set(Calendar.MINUTE, 30 + 1);
                nextCal.set(Calendar.SECOND, 0);
                nextCal.set(Calendar.MILLISECOND, 0);
                // The difference is at most about one day, around 86,400,000 ms, which fits in an
                // int.
                nxtTime = (int)(nextCal.getTimeInMillis() - realcal.getTimeInMillis());

                widget.setViewVisibility(R.id.llAfetiriaTermaTVs, View.INVISIBLE);
                widget.setViewVisibility(R.id.txtInfo, View.VISIBLE);
            }
            else {
                // Delay in ms until the next departure, plus one minute. For example, nxtMins 600
                // at now 35700 gives (36000 - 35700) * 1000 + 60000 = 360000.
                nxtTime = (nxtMins * 60 - now) * 1000;
                nxtTime += 1 * 60 * 1000; // add one minute

                widget.setViewVisibility(R.id.llAfetiriaTermaTVs, View.VISIBLE);
                widget.setViewVisibility(R.id.txtInfo, View.GONE);
            }

            Intent intent = new Intent("com.norlatia.oasth.TimesWidget.UPDATE");
            // Explicit, since Android 8 no longer delivers implicit broadcasts to manifest receivers.
            intent.setClass(context, TimesWidgetProvider.class);
            intent.putExtra("appWidgetId", appWidgetId);
            // Without an update flag, an existing PendingIntent for this id is reused as it is;
            // its only extra is that same id.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Setting the same PendingIntent again replaces the earlier alarm, so each widget has
            // at most one pending. RTC does not wake the device, and an alarm due during sleep
            // fires on the next wake.
            alarmManager.set(AlarmManager.RTC, (System.currentTimeMillis() + nxtTime + 100L), pIntent);
        }
    }

    public TimesWidgetProvider() {
        super();
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Drops each removed widget's line preference, and commit writes the change synchronously.
        for (int i : appWidgetIds) {
            editor.remove("widget_times_line_"+i);
        }
        editor.commit();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // super.onReceive already dispatches the standard widget broadcasts, so only the private
        // UPDATE action is handled here.
        if ("com.norlatia.oasth.TimesWidget.UPDATE".equals(intent.getAction()))
        {
            // The id defaults to 0 when the extra is missing.
            int appWidgetId = intent.getIntExtra("appWidgetId", 0);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, new int[] {appWidgetId});
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // updateAppWidget runs even when updateWidget returned early, so an unconfigured widget
        // shows the bare layout.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_times_layout);

            updateWidget(context, widget, appWidgetId);

            manager.updateAppWidget(appWidgetId, widget);
        }
    }
}
