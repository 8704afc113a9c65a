package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ZoomButtonsController;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowZoomButtonsController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.TransitServer;
import unnamed.BusOverlay;
import unnamed.MarkerBubbleOverlay;

/**
 * The shadow is registered for each test of this class only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShowStaseisMapTest.ZoomButtons.class)
public class ShowStaseisMapTest {
    /**
     * Robolectric's ZoomButtonsController skips its constructor, so the zoom controls that
     * osmdroid's MapView enables on each tile source or zoom change are missing: they do nothing.
     */
    @Implements(ZoomButtonsController.class)
    public static class ZoomButtons extends ShadowZoomButtonsController {
        @Implementation
        protected void setZoomInEnabled(boolean enabled) {
        }

        @Implementation
        protected void setZoomOutEnabled(boolean enabled) {
        }
    }

    /**
     * Shared by all tests: started once in startServer and stopped in stopServer, so its trips
     * file and clock hold for the whole class.
     */
    private static TransitServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Stop lines give a code and its latitude and longitude, so stop 1043 sits at the
        // coordinates the bus test expects for vehicle 1702.
        Path data = Files.createTempFile("trips", ".txt");
        Files.write(data, List.of(
                "stop 1029 40.636200 22.941900",
                "stop 1043 40.640100 22.935200",
                "trip 1029 1234 31 1702 07:58 15 23:58 both A - B",
                "trip 1043 1234 31 1702 08:05 15 24:05 both A - B",
                "trip 1043 1234 31 1655 08:01 15 24:01 oasth A - B",
                "trip 1029 77 52 1810 08:04 10 23:54 oasth C - D"), StandardCharsets.UTF_8);
        // A fixed clock at 08:00 in TransitServer.ATHENS gives the same server answers on every
        // run, whatever the machine's own time or zone.
        Clock clock = Clock.fixed(ZonedDateTime.of(2024, 5, 6, 8, 0, 0, 0, TransitServer.ATHENS).toInstant(), TransitServer.ATHENS);
        server = new TransitServer(0, data, clock).start();
        // The port given back by port() is the one published, and it is set before any test builds
        // an activity.
        System.setProperty("oasth.server", "127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("oasth.server");
        server.stop();
    }

    private static SQLiteDatabase db() {
        // Rows inserted through this handle land in the application's own database, the one the
        // helper holds open.
        return ((PliroforiesOasthApplication) RuntimeEnvironment.getApplication()).getDbHelper().database;
    }

    /** Line 31 (row 5): stops A, B going (B is Staseis row 102), C returning, and a route each way. */
    private static void insertLine(int type) {
        SQLiteDatabase db = db();
        // type is stored on the Leoforeia row: 0 in the bus tests and 1 in the subway test, where
        // the bus menu item is refused.
        db.execSQL("INSERT INTO Leoforeia (_id, lineId, Grammi, Dromologio, type) VALUES (?, ?, ?, ?, ?)",
                new Object[]{5, 31, "31", "A - B", type});
        // Each row is _id, realId, intId, name, lat, lon. realId links a stop to Dromologia, and
        // the intIds 1029 and 1043 match the stop codes in the server's trips file.
        Object[][] stops = {{101, 1001, 1029, "A", 40.6362, 22.9419}, {102, 1002, 1043, "B", 40.6401, 22.9352},
                {103, 1003, 1050, "C", 40.6500, 22.9100}};
        for (Object[] stop : stops) {
            db.execSQL("INSERT INTO Staseis (_id, realId, intId, name, lat, lon) VALUES (?, ?, ?, ?, ?, ?)", stop);
        }
        // Rows are lineId, direction, realId, pos: direction 0 lists 1001 then 1002 (A, B), and
        // direction 1 only 1003 (C), which gives the 2 and 1 stops the first test counts.
        Object[][] route = {{31, 0, 1001, 1}, {31, 0, 1002, 2}, {31, 1, 1003, 1}};
        for (Object[] row : route) {
            db.execSQL("INSERT INTO Dromologia (lineId, direction, realId, pos) VALUES (?, ?, ?, ?)", row);
        }
        // The shape is a |-separated list of lat,lon pairs: three points for direction 0 and two
        // for direction 1, matching the path point counts asserted for each direction.
        db.execSQL("INSERT INTO MapLines (lineId, direction, coords) VALUES (?, ?, ?)",
                new Object[]{31, 0, "40.6362,22.9419|40.6380,22.9390|40.6401,22.9352"});
        db.execSQL("INSERT INTO MapLines (lineId, direction, coords) VALUES (?, ?, ?)",
                new Object[]{31, 1, "40.6401,22.9352|40.6500,22.9100"});
    }

    /** Line info of line 31 with stop B highlighted, then its map button. */
    private static Intent mapFromLineInfo() {
        // highlight carries the Staseis _id 102 (stop B), not its realId or intId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowLineInfo.class)
                .putExtra("busId", 31).putExtra("highlight", 102);
        ShowLineInfo info = Robolectric.buildActivity(ShowLineInfo.class, intent).setup().get();
        // Under Robolectric the click only records the next started activity; the map is built
        // from that intent by the caller.
        info.findViewById(R.id.cmdMap).performClick();
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(ShowStaseisMap.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static ShowStaseisMap openMapFromLineInfo() {
        // setup() runs create through resume, but the stop and route loads finish later, hence the
        // wait.
        ShowStaseisMap map = Robolectric.buildActivity(ShowStaseisMap.class, mapFromLineInfo()).setup().get();
        waitForStops(map);
        return map;
    }

    /** Waits until both stop loads have handed over the stops and the route. */
    private static void waitForStops(ShowStaseisMap map) {
        waitFor(() -> map.pathOverlay != null && map.stopsOverlay != null && !map.progressDialog.isShowing());
    }

    /** Idles the main looper until the background tasks have handed over their results. */
    private static void waitFor(BooleanSupplier done) {
        // The condition is checked before each idle, and the loop stops at the first success,
        // after at most 200 rounds of 25 ms, about 5 s. The sleep gives background threads time to
        // run, since idling the main looper does not advance them.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Fails here if the condition was still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Label text is the position and count, then the name, e.g. "2/2 B".
     */
    private static String label(ShowStaseisMap map) {
        return map.stopLabel.getText().toString();
    }

    @Test
    public void showsTheStopsAndRouteOfEachDirectionAndMovesThroughTheStops() {
        insertLine(0);
        ShowStaseisMap map = openMapFromLineInfo();
        // The title is the line's Grammi, "31".
        assertEquals("31", map.getTitle().toString());
        // Only direction 0's stops, A and B, are shown at first.
        assertEquals(2, map.stopsOverlay.size());
        assertEquals("A", map.stopsOverlay.getItem(0).getTitle());
        // Stop B's snippet is Grammi, a colon and Dromologio, followed by a newline.
        assertEquals("31: A - B\n", map.stopsOverlay.getItem(1).getSnippet());
        assertEquals(3, map.pathOverlay.getNumberOfPoints());
        assertTrue(map.mapView.getOverlays().contains(map.stopsOverlay));
        assertTrue(map.mapView.getOverlays().contains(map.pathOverlay));
        // the highlighted stop is the current one
        assertEquals("2/2 B", label(map));
        // selectedIndex is zero-based while the label counts from 1, so index 1 is "2/2".
        assertEquals(1, map.stopsOverlay.selectedIndex);

        // Next at the last stop stays there instead of wrapping to A.
        map.findViewById(R.id.cmdNext).performClick();
        assertEquals("2/2 B", label(map));
        // Prev moves to A and also recentres the map on it, at latitude 40.6362.
        map.findViewById(R.id.cmdPrev).performClick();
        assertEquals("1/2 A", label(map));
        assertEquals(0, map.stopsOverlay.selectedIndex);
        assertEquals(40.6362, map.mapView.getMapCenter().getLatitude(), 1e-5);
        map.findViewById(R.id.cmdNext).performClick();
        assertEquals("2/2 B", label(map));

        // Switching the action bar to item 1 shows direction 1 and reloads, so the wait covers
        // currentSelection, the single stop C and the hidden dialog.
        map.getSupportActionBar().setSelectedNavigationItem(1);
        waitFor(() -> map.currentSelection == 1 && map.stopsOverlay.size() == 1 && !map.progressDialog.isShowing());
        assertEquals("1/1 C", label(map));
        // Direction 1's route has two points.
        assertEquals(2, map.pathOverlay.getNumberOfPoints());
    }

    @Test
    public void showsTheBusPositionsOfTheStandInAndTheMenuItemTogglesThem() {
        insertLine(0);
        ShowStaseisMap map = openMapFromLineInfo();
        // The first of the two vehicles is 1702, placed at stop 1043's coordinates, which are stop
        // B's.
        waitFor(() -> map.busOverlay.size() == 2);
        assertEquals("Όχημα 1702", map.busOverlay.getItem(0).getTitle());
        assertEquals(new GeoPoint(40.6401, 22.9352), map.busOverlay.getItem(0).getPoint());
        assertTrue(map.mapView.getOverlays().contains(map.busOverlay));
        // refreshed every BusOverlay.refreshIntervalMs
        map.busOverlay.removeAllItems();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BusOverlay.refreshIntervalMs));
        waitFor(() -> map.busOverlay.size() == 2);

        // Menu item 3 toggles the bus overlay; a second click makes it both visible and enabled
        // again.
        shadowOf(map).clickMenuItem(3);
        assertTrue(!map.busOverlay.visible && !map.busOverlay.isEnabled());
        shadowOf(map).clickMenuItem(3);
        assertTrue(map.busOverlay.visible && map.busOverlay.isEnabled());
    }

    @Test
    public void theBusPositionsOfASubwayLineAreNotSupported() {
        insertLine(1);
        ShowStaseisMap map = openMapFromLineInfo();
        shadowOf(map).clickMenuItem(3);
        assertEquals(map.getString(R.string.subway_function_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMarkersFileIsReadUpToAMalformedLine() throws Exception {
        insertLine(0);
        // The markers file sits in external storage, which is reported as mounted here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Path markers = Environment.getExternalStorageDirectory().toPath()
                .resolve("Android/data/com.norlatia.oasth/files/markers.txt");
        Files.createDirectories(markers.getParent());
        // The first field is the title. The empty second line ends the reading, so "Work" is never
        // added and only "Home" appears.
        Files.write(markers, List.of("Home|Note|40.63|22.94", "", "Work|Desk|40.64|22.95"), StandardCharsets.UTF_8);
        ShowStaseisMap map = openMapFromLineInfo();
        assertEquals(1, map.markerOverlay.size());
        assertEquals("Home", map.markerOverlay.getItem(0).getTitle());
        assertTrue(map.mapView.getOverlays().contains(map.markerOverlay));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBubbleOfAStopWrapsALineNameOfOneLongWord() {
        insertLine(0);
        // Three hundred copies of one letter with no space make a single word far wider than the
        // screen, which the bubble has to wrap.
        db().execSQL("UPDATE Leoforeia SET Dromologio = ? WHERE _id = 5", new Object[]{"Β".repeat(300)});
        ShowStaseisMap map = openMapFromLineInfo();
        // The bitmap takes the map view's size, so setup must already have laid the view out;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888);
        // osmdroid draws its overlays with the map centre, here stop B, at the origin
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        // false asks osmdroid for the normal pass rather than the shadow pass.
        map.stopsOverlay.draw(canvas, map.mapView, false);
        int bubble = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact matches with the bubble colour count; one such pixel is enough to
                // show the bubble was drawn.
                bubble += bitmap.getPixel(x, y) == MarkerBubbleOverlay.DEFAULT_BUBBLE_COLOR ? 1 : 0;
            }
        }
        assertTrue(bubble > 0);
    }

    @Test
    public void beforeApi29TheMapWaitsForTheStoragePermission() {
        insertLine(0);
        ActivityController<ShowStaseisMap> controller = Robolectric.buildActivity(ShowStaseisMap.class, mapFromLineInfo());
        // SDK_INT is set to 28 only for create(), so the activity takes its pre-29 path. The
        // finally block sets 35 again even if create throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            controller.create();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // The extra pause and resume happen while the permission request is still pending, before
        // any result is delivered.
        ShowStaseisMap map = controller.start().resume().pause().resume().get();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        // The result is delivered by hand, with code 34752 and WRITE_EXTERNAL_STORAGE granted,
        // after which the stops load as in the other tests.
        map.onRequestPermissionsResult(34752, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForStops(map);
        assertEquals("2/2 B", label(map));
    }

    @Test
    public void loadsCancelledWhenTheStateIsSavedStartAgainOnReturn() {
        insertLine(0);
        // AsyncTasks run on this executor stay queued until runAll, so the loads from setup are
        // still pending when the state is saved.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ActivityController<ShowStaseisMap> controller = Robolectric.buildActivity(ShowStaseisMap.class, mapFromLineInfo()).setup();
        // The case under test: the state is saved while the loads are still queued, then the
        // activity comes back.
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        ShowStaseisMap map = controller.get();
        // runAll runs whatever is queued; the label reaching "2/2 B" shows the loads started on
        // return delivered the stops.
        loads.runAll();
        waitForStops(map);
        assertEquals("2/2 B", label(map));
    }
}
