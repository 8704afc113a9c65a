/*
 * Exercises the stop info screen, opened through ExecActivity as the stop menu does, on a database
 * that holds one stop and three lines, two of which pass it. The tests feed the screen locations
 * through the LocationManager shadow and compass readings through the SensorManager shadow. They
 * then check the distance text and arrow icon on the map button, the line list, and the intents
 * that its buttons and rows start. The main looper is idled after opening and after each location,
 * so queued work has run before the asserts. The permission flow, a metro stop and an unknown stop
 * each have their own test.
 */
package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowStasiInfoTest {
    /**
     * Set in insertRows before each test; the tests reach system services and the database through
     * it.
     */
    private Application app;

    @Before
    public void insertRows() {
        app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = ((PliroforiesOasthApplication) app).getDbHelper().database;
        // The stop's ids differ on purpose: the menu passes realId 1052, the arrivals and nearby
        // intents carry intId 52001, and the line info gets _id 7.
        db.execSQL("INSERT INTO Staseis (_id, realId, intId, name, lat, lon, type) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{7, 1052, 52001, "ΒΕΝΙΖΕΛΟΥ", 40.63, 22.94, 0});
        // Lines 52 and 01Ν pass the stop, line 31 does not.
        db.execSQL("INSERT INTO Leoforeia (_id, lineId, Grammi, Dromologio, type) VALUES (?, ?, ?, ?, ?)",
                new Object[]{1, 52, "52", "ΚΑΛΑΜΑΡΙΑ - ΤΟΥΜΠΑ", 0});
        db.execSQL("INSERT INTO Leoforeia (_id, lineId, Grammi, Dromologio, type) VALUES (?, ?, ?, ?, ?)",
                new Object[]{2, 31, "31", "ΛΙΜΑΝΙ - ΒΟΥΛΓΑΡΗ", 0});
        db.execSQL("INSERT INTO Leoforeia (_id, lineId, Grammi, Dromologio, type) VALUES (?, ?, ?, ?, ?)",
                new Object[]{3, 1, "01Ν", "ΑΕΡΟΔΡΟΜΙΟ", 0});
        for (Object[] row : new Object[][]{{52, 0, 1052, 3}, {31, 0, 1999, 0}, {1, 1, 1052, 5}}) {
            db.execSQL("INSERT INTO Dromologia (lineId, direction, realId, pos) VALUES (?, ?, ?, ?)", row);
        }
    }

    /** The stop menu's "stop info" entry (ExecActivity position 3) opens this stop's screen. */
    private ShowStasiInfo openFromStopMenu() {
        // pos 3 picks the stop info entry and stasi carries realId 1052; the list still shows both
        // lines that pass the stop.
        Intent exec = new Intent(app, ExecActivity.class).putExtra("pos", 3).putExtra("busId", 1).putExtra("stasi", 1052);
        ExecActivity dispatcher = Robolectric.buildActivity(ExecActivity.class, exec).setup().get();
        // ExecActivity only dispatches: the intent it started is checked, then built as a real
        // activity.
        Intent started = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(ShowStasiInfo.class.getName(), started.getComponent().getClassName());
        ShowStasiInfo info = Robolectric.buildActivity(ShowStasiInfo.class, started).setup().get();
        // Runs the work that setup left on the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
        return info;
    }

    private Location location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        // Accuracy, wall-clock time and elapsed realtime are all set, so the fix carries the
        // fields a complete Location has, and its age is zero against the test's clocks.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private void simulateLocation(double lat, double lon) {
        // The fix goes through the LocationManager shadow to the screen's registered listeners,
        // and the looper is then idled so their work has run.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location(lat, lon));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheStopsLinesAndShowsTheDistanceAndCompassAsLocationsArrive() {
        // Fine location is granted before opening, so the screen can take location updates from
        // the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added to the shadow manager before the screen opens, so the compass can
        // find them.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(accelerometer);
        shadowSensors.addSensor(magnetometer);

        ShowStasiInfo info = openFromStopMenu();
        assertEquals("ΒΕΝΙΖΕΛΟΥ", ((TextView) info.findViewById(R.id.txtStasi)).getText().toString());
        assertEquals("1052", ((TextView) info.findViewById(R.id.txtStasiId)).getText().toString());
        ListView lines = info.findViewById(android.R.id.list);
        assertEquals(2, lines.getAdapter().getCount());
        // Without a layout pass the list has no child views, so it is measured and laid out by
        // hand for getChildAt to return rows.
        lines.measure(0, 0);
        lines.layout(0, 0, 1080, 2000);
        // 01Ν is listed before 52.
        assertEquals("01Ν", ((TextView) lines.getChildAt(0).findViewById(R.id.line)).getText().toString());
        assertEquals("52", ((TextView) lines.getChildAt(1).findViewById(R.id.line)).getText().toString());

        // About 300 m south of the stop, then about 1.5 km.
        MaterialButton map = info.findViewById(R.id.cmdMap);
        // 40.63 minus 40.6273 is 0.0027 degrees of latitude, about 300 m at roughly 111 km per
        // degree.
        simulateLocation(40.6273, 22.94);
        assertEquals("300 m", map.getText().toString());
        // Updates come at most every 2 s.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 40.63 minus 40.6165 is 0.0135 degrees, about 1.5 km; past a kilometre the text switches
        // to km with one decimal.
        simulateLocation(40.6165, 22.94);
        assertEquals("1.5 km", map.getText().toString());

        // The compass turns the arrow on the map button once both sensors have read.
        assertNull(map.getIcon());
        // Gravity along z with the field along +y describe a flat device facing magnetic north.
        // The stop is due north of the last fix, which fits the cached arrow under key "0".
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0, 20, -40}).build());
        assertNotNull(map.getIcon());
        assertNotNull(info.imageCache.get("0"));

        // A tap on a line opens its info with this stop highlighted.
        lines.performItemClick(lines.getChildAt(1), 1, lines.getAdapter().getItemId(1));
        Intent lineInfo = shadowOf(info).getNextStartedActivity();
        assertEquals(ShowLineInfo.class.getName(), lineInfo.getComponent().getClassName());
        assertEquals(52, lineInfo.getIntExtra("busId", -1));
        assertEquals(7, lineInfo.getIntExtra("highlight", -1));
    }

    @Test
    public void theButtonsOpenArrivalsTheMapAndTheStopsAround() {
        ShowStasiInfo info = openFromStopMenu();
        info.findViewById(R.id.cmdAfiksiGrammon).performClick();
        Intent arrivals = shadowOf(info).getNextStartedActivity();
        assertEquals(ShowArrivals.class.getName(), arrivals.getComponent().getClassName());
        // Arrivals are keyed by the stop's intId, 52001.
        assertEquals(52001, arrivals.getIntExtra("intId", -1));
        // No vehicle was given: the same extras, and so the same favorite, as the stop menu's arrivals.
        assertFalse(arrivals.hasExtra("vehicleId"));

        info.findViewById(R.id.cmdMap).performClick();
        Intent map = shadowOf(info).getNextStartedActivity();
        // No location permission is granted in this test, and the map button opens a geo: URI at
        // the stop's latitude, 40.63.
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getData().toString().startsWith("geo:40.63"));

        info.findViewById(R.id.cmdCloseStops).performClick();
        Intent nearby = shadowOf(info).getNextStartedActivity();
        assertEquals(KontinesStaseis.class.getName(), nearby.getComponent().getClassName());
        // Nearby stops are requested around the same intId.
        assertEquals(52001, nearby.getIntExtra("closeStopsIntId", -1));
    }

    @Test
    public void grantingThePermissionLaterShowsTheDistanceToTheLastKnownLocation() {
        // A last known fix about 300 m south exists before the screen opens, but the permission is
        // not yet granted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location(40.6273, 22.94));
        ShowStasiInfo info = openFromStopMenu();
        // Without the permission the button keeps its stopMap text, and a request goes out with
        // code 34751.
        assertEquals(app.getString(R.string.stopMap), ((TextView) info.findViewById(R.id.cmdMap)).getText().toString());
        assertEquals(34751, shadowOf(info).getLastRequestedPermission().requestCode);
        // The shadow grants the permission before the result arrives, so any check made while
        // handling the result sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        info.onRequestPermissionsResult(34751, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // The distance comes from the last known location; no new fix is simulated.
        assertEquals("300 m", ((TextView) info.findViewById(R.id.cmdMap)).getText().toString());
    }

    @Test
    public void aMetroStopHidesItsCodeAndAMissingStopCloses() {
        SQLiteDatabase db = ((PliroforiesOasthApplication) app).getDbHelper().database;
        // type 1 on the stop row hides the stop code.
        db.execSQL("UPDATE Staseis SET type = ? WHERE _id = ?", new Object[]{1, 7});
        ShowStasiInfo info = openFromStopMenu();
        assertEquals(View.GONE, info.findViewById(R.id.txtStasiId).getVisibility());

        // intId 99 matches no stop, so the screen finishes at once and shows noStopInfo.
        info = Robolectric.buildActivity(ShowStasiInfo.class, new Intent(app, ShowStasiInfo.class).putExtra("intId", 99))
                .setup().get();
        assertTrue(info.isFinishing());
        assertEquals(app.getString(R.string.noStopInfo), ShadowToast.getTextOfLatestToast());
    }
}
