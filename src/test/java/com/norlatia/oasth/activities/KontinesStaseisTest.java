/*
 * Robolectric tests of the nearby stops screen. Before each test, three stops go straight into the
 * Staseis table and AsyncTask work is set to run inline. The screen opens in one of two ways. As
 * ExecActivity opens it for grid position 4, it follows the device location and needs the fine
 * location permission. Through "closeStopsIntId" it opens around a given stop. Tests simulate a
 * GPS fix and sensor readings, change the maximum distance through the options dialog, and check
 * the listed names, distance text, arrow and any screen or settings page started.
 */
package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KontinesStaseisTest {
    private Application app;

    @Before
    public void insertStops() {
        app = RuntimeEnvironment.getApplication();
        // InlineExecutorService runs AsyncTask background work on the calling thread, so database
        // queries are done before the test idles the main looper to deliver their results.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        SQLiteDatabase db = ((PliroforiesOasthApplication) app).getDbHelper().database;
        // B is about 220 m north of A, C about 1.1 km.
        Object[][] rows = {{1, 1001, 501, "A", 40.63, 22.94}, {2, 1002, 502, "B", 40.632, 22.94},
                {3, 1003, 503, "C", 40.64, 22.94}};
        for (Object[] row : rows) {
            db.execSQL("INSERT INTO Staseis (_id, realId, intId, name, lat, lon) VALUES (?, ?, ?, ?, ?, ?)", row);
        }
    }

    /**
     * Only rows laid out as children can be read, so the list gets a 1080 by 2000 px layout first.
     * Each call lays the rows out again, which is why it is called once more after the sensor
     * events.
     */
    private static String[] names(KontinesStaseis activity) {
        ListView list = activity.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString();
        }
        return names;
    }

    /** The grid's "nearby stops" entry (position 4) through the dispatcher. */
    private KontinesStaseis openFromGrid() {
        // The activity is built from the exact intent ExecActivity started, so it sees only the
        // extras the dispatcher set.
        ExecActivity dispatcher = Robolectric.buildActivity(ExecActivity.class,
                new Intent(app, ExecActivity.class).putExtra("pos", 4)).setup().get();
        Intent started = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(KontinesStaseis.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(KontinesStaseis.class, started).setup().get();
    }

    private KontinesStaseis openAroundStop(int intId) {
        KontinesStaseis activity = Robolectric.buildActivity(KontinesStaseis.class,
                new Intent(app, KontinesStaseis.class).putExtra("closeStopsIntId", intId)).setup().get();
        // Idling delivers the posted results of the stop query, so the list is filled on return.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first search that returns the first EditText under view, or null when the tree has
     * none; the distance dialog's input is found this way rather than by id.
     */
    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText input = findInput(((ViewGroup) view).getChildAt(i));
            if (input != null) {
                return input;
            }
        }
        return null;
    }

    private void setMaxDistance(KontinesStaseis activity, String text) {
        // Menu item 2 opens the maximum distance dialog, and after the positive button the idle
        // lets the list reload for the new distance.
        shadowOf(activity).clickMenuItem(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findInput(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheStopsWithinTheDistanceOfTheDeviceNearestFirst() {
        // The permission is granted before opening, so the screen goes straight to location
        // updates instead of requesting it as in the denial test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        KontinesStaseis activity = openFromGrid();
        // The fix is 0.001° of latitude south of A (about 111 m), 0.003° south of B (about 333 m)
        // and 0.011° south of C (about 1.2 km), so the default distance keeps A and B and drops C.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.629);
        here.setLongitude(22.94);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ShadowLooper.idleMainLooper();

        assertEquals("[A, B]", Arrays.toString(names(activity)));
        ListView list = activity.findViewById(R.id.list);
        assertEquals("111 m", ((TextView) list.getChildAt(0).findViewById(R.id.txtDistance)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgArrow).getVisibility());

        // Facing east, the arrow to a stop due north turns a quarter left (less the declination).
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{-20, 0, -40}).build());
        ShadowLooper.idleMainLooper();
        // The result is not needed; the call lays the list out again so row 0 shows the rotation
        // computed from the new readings.
        names(activity);
        assertEquals(-95, list.getChildAt(0).findViewById(R.id.imgArrow).getRotation(), 3);

        // A tap opens the stop's info.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowStasiInfo.class.getName(), info.getComponent().getClassName());
        // Row 1 is B, and the info screen must get its intId 502 rather than its _id 2 or realId
        // 1002.
        assertEquals(502, info.getIntExtra("intId", -1));
    }

    @Test
    public void aroundAStopAndTheMaxDistanceDialogChangesTheList() {
        // Around B, B itself is first at 0 m and A follows at about 222 m, while C at about 890 m
        // lies beyond the default distance; with no device location the arrow is hidden.
        KontinesStaseis activity = openAroundStop(502);
        assertEquals("[B, A]", Arrays.toString(names(activity)));
        ListView list = activity.findViewById(R.id.list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imgArrow).getVisibility());

        // A limit of 1000 m reaches C at about 890 m from B and is saved as the "maxDist"
        // preference.
        setMaxDistance(activity, "1000");
        assertEquals("[B, A, C]", Arrays.toString(names(activity)));
        assertEquals(1000, PreferenceManager.getDefaultSharedPreferences(app).getInt("maxDist", 0));

        // An empty input keeps the distance.
        setMaxDistance(activity, "");
        // Both the field and the list stay as they were after the 1000 m setting.
        assertEquals(1000, activity.maxDistance);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aDeniedPermissionClosesWithAToast() {
        KontinesStaseis activity = openFromGrid();
        // The screen asks for the permission on opening, and the answer must use the same request
        // code for the denial to be handled.
        assertEquals(34751, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(34751, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.location_permission_not_granted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationOffSendsToTheLocationSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted but location turned off, the screen finishes at once and
        // opens the system location settings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        KontinesStaseis activity = openFromGrid();
        assertTrue(activity.isFinishing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
