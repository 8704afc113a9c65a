/*
 * Shows a transit line's stops on an osmdroid map, with a direction list in the action bar,
 * optional user markers read from a file, the user's location and a bus-location layer the user
 * can switch on and off. On devices before API 29, onCreate first asks for the write-storage
 * permission and runs initView only once it is granted, either directly or from
 * onRequestPermissionsResult. initView builds the map, overlays and listeners, then calls
 * loadStopData, which rebuilds the overlay list and starts two StopsMapTask loads for the chosen
 * direction behind a progress dialog the user cannot cancel. The lifecycle methods share the task
 * fields and busLayerVisible: onSaveInstanceState drops unfinished tasks, onResume restarts them
 * and turns location and the bus layer back on, and onPause turns them off.
 */
package com.norlatia.oasth.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import unnamed.MarkerBubbleOverlay;
import unnamed.MapDirectionListener;
import unnamed.StopNavigationListener;
import unnamed.StopsMapTask;
import unnamed.MapOverlay;
import unnamed.DelayedAction;
import unnamed.TransitDao;
import unnamed.LineInfo;
import unnamed.ResponseCleaner;
import unnamed.BusOverlay;
import unnamed.TapGestureListener;

public class ShowStaseisMap extends AppCompatActivity {

    /**
     * Menu item ids added in onPrepareOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int MENU_FOLLOW_LOCATION = 2;
    private static final int MENU_ID_BUS_LOCATION = 3;
    /**
     * Request codes that onRequestPermissionsResult uses to tell the answers to the two permission
     * requests apart.
     */
    private static final int PERMISSION_ACCESS_FINE_LOCATION = 34751;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 34752;
    public MapView mapView;
    public MarkerBubbleOverlay stopsOverlay;
    public PathOverlay pathOverlay;
    public MyLocationNewOverlay myLocationOverlay;
    public ItemizedOverlayWithFocus<OverlayItem> markerOverlay;
    public BusOverlay busOverlay;
    public DefaultResourceProxyImpl resourceProxy;
    public TransitDao transitDao;
    public LineInfo lineInfo;
    public TextView stopLabel;
    /**
     * Direction last passed to loadStopData; onResume reloads with it after unfinished tasks were
     * dropped.
     */
    public int currentSelection;
    public ProgressDialog progressDialog;
    public int currentStopIndex = 0;
    // -1 = do not highlight
    public int highlightStop = -1;
    // -1 = use default
    // 0 = going
    // 1 = coming
    public int highlightDirection = -1;
    public int pendingIndex = -1;
    // whether the bus locations layer is shown
    public boolean busLayerVisible = true;
    public int[] stopIndexes;

    /**
     * The two StopsMapTask loads started by loadStopData. A null value means onSaveInstanceState
     * cancelled the load, and onResume then reloads.
     */
    public AsyncTask secondaryLoadTask;
    public AsyncTask primaryLoadTask;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
            return;
        }
        initView();
    }

    /**
     * Called once per activity, either from onCreate or after the storage permission is granted.
     * Everything after it, including onResume's work, depends on the fields it sets.
     */
    public final void initView() {
        setTheme(R.style.LightThemeNoActionBarShadow);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Resources res = getResources();
            Drawable bg = res.getDrawable(R.drawable.ab_bg_transparent, null);
            actionBar.setBackgroundDrawable(bg);
        }

        ActionBar toolbarHelper = getSupportActionBar();

        if (toolbarHelper != null) {
            toolbarHelper.setHomeButtonEnabled(true);
        }

        setContentView(R.layout.act_map);
        //set osmdroid config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Reflection writes the static TILE_PATH_BASE so that map tiles go under the app's
            // cache directory, in cache/osmdroid/tiles. If either exception is thrown, it is
            // printed and the default path stays.
            try {
                Field field = OpenStreetMapTileProviderConstants.class.getField("TILE_PATH_BASE");
                field.setAccessible(true);
                File cacheDir = getCacheDir();
                File osmdroidDir = new File(cacheDir, "osmdroid");
                File tileDir = new File(osmdroidDir, "tiles");
                field.set(null, tileDir);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        Bundle extras = getIntent().getExtras();
        // A missing busId leaves id at 0, and missing highlight values stay -1, so the activity
        // can start without a stop or direction to highlight.
        int id = 0;
        if (extras != null) {
            id = extras
                    .getInt("busId");

            highlightStop = extras.getInt("highlight", -1);
            highlightDirection = extras.getInt("highlightDir", -1);
        }

        lineInfo = new LineInfo(this, id, 0);

        setTitle(lineInfo.name);
        // get app
        PliroforiesOasthApplication app = (PliroforiesOasthApplication) getApplication();
        transitDao = app.getDbHelper();

        Context ctx = getApplicationContext();

        resourceProxy = new DefaultResourceProxyImpl(ctx);

        mapView = (MapView) findViewById(R.id.mapView);

        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(true);

        Resources resources = getResources();
        // the navigation bar height; osmdroid has no public offset for its built-in zoom controls
        int rid = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (rid > 0) {
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            if (!hasMenuKey) {
                int size = resources.getDimensionPixelSize(rid);
            }
        }

        // Non-circular lines get two entries, index 0 for going and index 1 for returning;
        // circular lines get a single entry. Selections go to MapDirectionListener.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.support_simple_spinner_dropdown_item);
        if (!lineInfo.circular) {
            adapter.add(getResources().getText(R.string.going));
            adapter.add(getResources().getText(R.string.returning));
        } else {
            adapter.add(getResources().getText(R.string.circle));
        }

        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        // Show the drop-down list on the action bar
        ActionBar toolbarDelegate = getSupportActionBar();
        MapDirectionListener directionListener = new MapDirectionListener(this);
        toolbarDelegate.setListNavigationCallbacks(adapter, directionListener);

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // A highlight on the returning direction preselects the second entry, so the list agrees
        // with the direction loaded below.
        if (highlightDirection == 1) {
            getSupportActionBar().setSelectedNavigationItem(1);
        }

        // The location overlay exists only once the permission is held. Otherwise it stays null
        // until onRequestPermissionsResult creates it, and every later use checks for null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            GpsMyLocationProvider imlp = new GpsMyLocationProvider(this);
            myLocationOverlay = new MyLocationNewOverlay(this, imlp, mapView);
            myLocationOverlay.enableMyLocation();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ACCESS_FINE_LOCATION);
        }

        ArrayList<OverlayItem> items = new ArrayList<>();
        TapGestureListener markerGestureListener = new TapGestureListener();
        ItemizedOverlayWithFocus<OverlayItem> markerOverlay = new ItemizedOverlayWithFocus<OverlayItem>(items, markerGestureListener, resourceProxy);
        // The markers file is read only when external storage is mounted, either read-write or
        // read-only.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            FileReader fr = null;
            BufferedReader bfr = null;
            String filePath = Environment.getExternalStorageDirectory() + "/Android/data/com.norlatia.oasth/files/markers.txt";
            String strLine;
            try {
                fr = new FileReader(filePath);
                bfr = new BufferedReader(fr);
                strLine = bfr.readLine();
                String[] fields;
                String title, snippet;
                double lon, lat;
                while (strLine != null) {
                    // Each line has the form title|snippet|latitude|longitude. The pipe is escaped
                    // because split takes a regex. For example, "Depot|Gate|40.6|22.9" becomes a
                    // marker at latitude 40.6 and longitude 22.9. Fields after the fourth are
                    // ignored, and a line with fewer fields throws an
                    // ArrayIndexOutOfBoundsException, which the catch below handles.
                    fields = strLine.split("\\|");
                    title = fields[0];
                    snippet = fields[1];
                    lat = Double.parseDouble(fields[2]);
                    lon = Double.parseDouble(fields[3]);
                    GeoPoint geopoint = new GeoPoint(lat, lon);
                    OverlayItem item = new OverlayItem(title, snippet, geopoint);
                    markerOverlay.addItem(item);
                    strLine = bfr.readLine();
                }
                bfr.close();

            } catch (IOException | IndexOutOfBoundsException | NumberFormatException e) {
                // markers file is optional; a malformed line ends the reading, keeping the markers
                // before it
            } finally {
                // Closing the FileReader here also covers the paths where an exception skipped
                // bfr.close().
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        // nothing left to release
                    }
                }
            }
        }
        markerOverlay.setFocusItemsOnTap(true);
        this.markerOverlay = markerOverlay;
        int lineId = lineInfo.lineId;
        // Direction code 0 is used for normal lines and 2 for circular ones. The bus overlay and
        // loadStopData both use these codes.
        int selection = 0;
        if (lineInfo.circular) {
            selection = 2;
        }
        // Kind 1 marks a subway line. onOptionsItemSelected also uses it to refuse the
        // bus-location layer.
        boolean subway = lineInfo.kind == 1;

        ArrayList stops = new ArrayList();
        TapGestureListener busGestureListener = new TapGestureListener();
        BusOverlay busOverlay =
                new BusOverlay(this, stops, busGestureListener);
        // The overlay's fields are set directly before setActive is called. It starts with visible
        // false, so loadStopData will not refresh it on the first load.
        busOverlay.loading = false;
        busOverlay.visible = false;
        busOverlay.mapView = mapView;
        busOverlay.activity = this;
        busOverlay.lineId = lineId;
        busOverlay.direction = selection;
        busOverlay.subway = subway;
        busOverlay.responseCleaner = new ResponseCleaner();
        busOverlay.handler = new Handler();
        busOverlay.refreshAction = new DelayedAction(2, busOverlay);
        busOverlay.drawEnabled = true;
        busOverlay.setActive(true);

        this.busOverlay = busOverlay;
        // load stops data
        if (highlightDirection == -1) {
            loadStopData(selection == 0 ? 0 : 2);
        } else {
            loadStopData(highlightDirection);
        }

        // Starting view at zoom 12, centred on the fixed point at latitude 40.65 and longitude
        // 22.9.
        mapView.getController().setZoom(12);
        GeoPoint location = new GeoPoint(40.65d, 22.900d);

        mapView.getController().setCenter(location);
        stopLabel = (TextView) findViewById(R.id.txtStasi);
        Button cmdPrev = (Button) findViewById(R.id.cmdPrev);
        // The second argument tells StopNavigationListener which way to move: 0 for the previous
        // button, 1 for the next.
        cmdPrev.setOnClickListener(new StopNavigationListener(this, 0));
        Button cmdNext = (Button) findViewById(R.id.cmdNext);
        cmdNext.setOnClickListener(new StopNavigationListener(this, 1));
    }

    /**
     * Called from initView and onResume, and it can be called again with a new direction. Clearing
     * the overlay list drops every overlay added earlier. Only the map-events overlay and, if it
     * exists, the location overlay are added back here.
     */
    public final void loadStopData(int selection) {
        mapView.getOverlays().clear();
        MapOverlay mapEventsOverlay = new MapOverlay(this, this);
        mapView.getOverlays().add(mapEventsOverlay);

        if (myLocationOverlay != null)
            mapView.getOverlays().add(myLocationOverlay);

        busOverlay.direction = selection;
        // A visible bus layer drops its items and refreshes them for the new direction. A hidden
        // one only keeps the new direction for when it is shown.
        if (busOverlay.visible) {
            busOverlay.removeAllItems();
            busOverlay.refresh();
        }
        // Earlier loads are cancelled and the old dialog is dismissed, so a fast direction change
        // does not leave stale tasks running or dialogs stacked.
        if (primaryLoadTask != null) {
            primaryLoadTask.cancel(true);
        }
        if (secondaryLoadTask != null) {
            secondaryLoadTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        currentSelection = selection;

        // Both tasks get the direction; the first argument, 1 or 0, is the only difference between
        // them.
        primaryLoadTask = new StopsMapTask(this).execute(1, selection);
        secondaryLoadTask = new StopsMapTask(this).execute(0, selection);


            // Cancelable is false, so the user cannot dismiss the dialog while the stops load.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.loadingTitle));
            progressDialog.setMessage(getString(R.string.loadingText));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(0);
            progressDialog.incrementProgressBy(5);
            progressDialog.setCancelable(false);
            progressDialog.show();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // CLEAR_TOP brings back an existing GridMenu and removes the activities above it.
                final Intent intent = new Intent(this, GridMenu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;

            case MENU_FOLLOW_LOCATION:
                if (myLocationOverlay != null) {
                    if (myLocationOverlay.isFollowLocationEnabled()) {
                        myLocationOverlay.disableFollowLocation();
                    } else {
                        myLocationOverlay.enableFollowLocation();
                    }
                }
                return true;

            case MENU_ID_BUS_LOCATION:
                if (lineInfo.kind == 1) { // subway

                    Toast.makeText(this, R.string.subway_function_not_supported, Toast.LENGTH_LONG).show();
                    return true;
                }

                // The layer's visible flag decides the toggle. Showing it also resets the zoom to
                // 12. busLayerVisible records the user's choice for onPause and onResume.
                if (!busOverlay.visible) {
                    busOverlay.setActive(true);
                    busOverlay.refresh();
                    busLayerVisible = true;
                    final IMapController mapController = mapView.getController();
                    mapController.setZoom(12);
                } else {
                    busOverlay.setActive(false);

                    // The map is invalidated so bus markers already drawn disappear at once.
                    mapView.invalidate();
                    busLayerVisible = false;
                }
                return true;
        }
        return false;
    }


    @Override
    public final void onPause() {
        super.onPause();
        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
        }
        // busLayerVisible records the user's choice, so a layer the user hid stays off across
        // pause and resume. There is no layer while the view waits for the storage permission.
        if (busLayerVisible && busOverlay != null) {
            busOverlay.setActive(false);
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuItem item = menu.add(Menu.NONE, MENU_ID_BUS_LOCATION, Menu.NONE,
                R.string.busLocations);
        item.setIcon(R.drawable.ic_action_bus_location);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item = menu.add(Menu.NONE, MENU_FOLLOW_LOCATION, Menu.NONE,
                R.string.followLocation);
        item.setIcon(R.drawable.ic_action_follow_location);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE) {
            // Refusing storage finishes the activity, because initView never ran and there is no
            // map to show.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initView();
            } else {
                Toast.makeText(this, R.string.storage_permission_not_granted, Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == PERMISSION_ACCESS_FINE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Granted location builds the overlay that initView skipped.
                GpsMyLocationProvider imlp = new GpsMyLocationProvider(this);
                myLocationOverlay = new MyLocationNewOverlay(this, imlp, mapView);
                myLocationOverlay.enableMyLocation();
                // the overlays were already set up without it
                mapView.getOverlays().add(myLocationOverlay);
            } else {
                // Without location, the map still works; only the follow-location item has no
                // effect.
                Toast.makeText(this, R.string.location_permission_not_granted, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Before API 29 the view may still wait for the storage permission; initView then starts
        // everything below.
        if (busOverlay == null) {
            return;
        }
        // onSaveInstanceState cancelled unfinished loads; they start again here.
        if (primaryLoadTask == null || secondaryLoadTask == null) {
            // A reload happens if either task was dropped, and both are restarted together.
            loadStopData(currentSelection);
        }

        if (myLocationOverlay != null) {
            myLocationOverlay.enableMyLocation();
        }
        // The bus layer comes back only if the user had not hidden it.
        if (busLayerVisible) {
            busOverlay.setActive(true);
            busOverlay.refresh();
        }
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Unfinished loads are cancelled and dropped, and onResume starts them again. A null
        // reference means there is nothing left to cancel.
        if (secondaryLoadTask != null && secondaryLoadTask.getStatus() != AsyncTask.Status.FINISHED) {

            secondaryLoadTask.cancel(true);
            secondaryLoadTask = null;
        }

        if (primaryLoadTask != null && primaryLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            primaryLoadTask.cancel(true);
            primaryLoadTask = null;

        }
    }
}
