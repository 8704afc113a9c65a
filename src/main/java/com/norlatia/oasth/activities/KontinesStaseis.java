/*
 * Lists bus stops near a point. The point is either a target stop passed in as "closeStopsIntId"
 * or the device's own location. loadStops copies every stop from the database into memory and
 * attaches a StopsAdapter to the shared nearbyStops list. It then searches once around the
 * target's location, or starts GPS, network and compass updates through startLocationUpdates.
 * Position fixes and the last known location all go through refreshNearbyStops, which runs a
 * NearbyStopsTask to fill nearbyStops. onResume and onPause start and remove the listeners.
 */
package com.norlatia.oasth.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableKt;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.util.ArrayList;

import unnamed.ActivityLayoutHelper;
import unnamed.BaseActivity;
import unnamed.DialogButtonListener;
import unnamed.MaxDistanceListener;
import unnamed.NearbyStop;
import unnamed.NearbyStopsTask;
import unnamed.PositionListener;
import unnamed.SensorListener;
import unnamed.Stop;
import unnamed.StopsAdapter;

public class KontinesStaseis extends BaseActivity implements
		AdapterView.OnItemClickListener {
    public static final int NONE = 0;

	/**
	 * The sensor arrays and geomagneticField below are public, so the listener classes that
	 * receive this activity can work with them.
	 */
	public SensorManager sensorManager;
	public LocationManager locationManager;
	public PositionListener gpsListener, networkListener;
	public SensorListener sensorListener;
	public TextView statusText;
	public final float[] accelerometerValues = new float[3];
	public final float[] magneticValues = new float[3];
	public final float[] rotationMatrix = new float[16];
	public final float[] remappedMatrix = new float[16];
	public final float[] orientationAngles = new float[3];
	public GeomagneticField geomagneticField;
	public Location lastLocation;
	public ListView list;
	public Stop[] stops;
	public Cursor cursor;
	public StopsAdapter stopsAdapter;
	public double bearing = 0;
	/**
	 * maxDistance starts at 600 and is replaced by the "maxDist" preference in loadStops.
	 * targetStopId holds Integer.MIN_VALUE when no target stop was given.
	 */
	public double bestDistance = 999;
	public int targetStopId, maxDistance = 600;
	public boolean searching = false;
	/**
	 * This is the same list instance the StopsAdapter displays, so onItemClick can index into it
	 * by list position.
	 */
	public final ArrayList<NearbyStop> nearbyStops = new ArrayList<NearbyStop>();

	public KontinesStaseis() {
		super(0);
	}

	public final void startLocationUpdates() {
		// Only track the device position when no target stop was given
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| targetStopId != Integer.MIN_VALUE)
			return;

		searching = false;
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// If neither GPS nor network location is enabled, a toast is shown, the system location
		// settings open, and this screen closes.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

			Toast.makeText(this, R.string.gpsdisabled, Toast.LENGTH_LONG)
					.show();
			startActivity(new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			finish();
			return;
		}
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		
		Criteria criteria2 = new Criteria();
		criteria2.setAccuracy(Criteria.ACCURACY_COARSE);

		// getBestProvider with true only returns enabled providers. When it returns null, the
		// method falls back to the GPS provider name for the fine request and the network provider
		// name for the coarse one.
		String provider = locationManager.getBestProvider(criteria, true);
		if (provider == null) {
			provider = LocationManager.GPS_PROVIDER;
		}
		
		String provider2 = locationManager.getBestProvider(criteria2, true);
		if (provider2 == null) {
			provider2 = LocationManager.NETWORK_PROVIDER;
		}

		Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		statusText.setText("Αναμονή τοποθεσίας...");

		// The last fix of the fine provider fills the list straight away, before any new fix
		// arrives. The current bearing is copied onto it, and a GeomagneticField is computed for
		// its coordinates.
		lastLocation = locationManager.getLastKnownLocation(provider);
		if (lastLocation != null) {
			statusText.setText("Χρήση τελευταίας γνωστής τοποθεσίας");
			lastLocation.setBearing((float) bearing);
            geomagneticField = new GeomagneticField(
					(float) lastLocation.getLatitude(),
					(float) lastLocation.getLongitude(),
					(float) lastLocation.getAltitude(),
					System.currentTimeMillis());
			refreshNearbyStops(lastLocation);
		}

        // The listeners are created once and reused on later resumes. That lets onPause remove the
        // same objects it registered.
        if (gpsListener == null || networkListener == null) {
            networkListener = new PositionListener(this, 0);
            gpsListener = new PositionListener(this, 1);
            sensorListener = new SensorListener(this);
        }
		
		// Asks for updates at most every 500 ms with no minimum distance. The coarse provider
		// feeds networkListener and the fine one feeds gpsListener.
		locationManager.requestLocationUpdates(provider2, 500, 0, networkListener);
		locationManager.requestLocationUpdates(provider, 500, 0, gpsListener);
		// The magnetic and accelerometer sensors report to the same SensorListener at UI rate.
		sensorManager.registerListener(sensorListener, magnetic,
				SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(sensorListener, accelerometer,
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityLayoutHelper.setContentLayout(this, R.layout.act_kontines_staseis, true);
		setTitle("Κοντινές Στάσεις");

        // Integer.MIN_VALUE marks "no target stop", because no real stop id is expected to take
        // that value.
        targetStopId = getIntent().getIntExtra("closeStopsIntId", Integer.MIN_VALUE);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);

		// Permission is only requested when the device location is needed. With a target stop, the
		// search position comes from the database, so stops load without it.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && targetStopId == Integer.MIN_VALUE)
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34751);

		else
			loadStops();

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 is the one onOptionsItemSelected checks for.
		menu.add(0, 2, 0, R.string.maxDist).setIcon(R.drawable.ic_edit)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 2) {
            // The dialog's number-only field starts with the current maxDistance. The OK button
            // hands the field to MaxDistanceListener, and cancel uses DialogButtonListener.
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setText(maxDistance + "");
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(R.string.maxDist);
            adb.setMessage(R.string.setMaxDist);
            adb.setView(input);
            MaxDistanceListener okListener = new MaxDistanceListener(this, input);
            adb.setPositiveButton(android.R.string.ok, okListener);
            DialogButtonListener cancelListener = new DialogButtonListener(1);
            adb.setNegativeButton(android.R.string.cancel, cancelListener);
            adb.create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
	public final void onPause() {
		super.onPause();
		// The managers are only set once startLocationUpdates has gone past its early return, so
		// these checks skip removal when nothing was registered.
		if (locationManager != null) {
			locationManager.removeUpdates(networkListener);
			locationManager.removeUpdates(gpsListener);
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
	}

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code used in onCreate. A grant loads the stops, and a refusal shows
        // a toast and closes the screen.
        if (requestCode == 34751) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadStops();
                return;
            }
            Toast.makeText(
                this,
                R.string.location_permission_not_granted,
                Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
	public final void onResume() {
		// Updates are restarted on every resume, because onPause removed them.
		startLocationUpdates();
		super.onResume();
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// position indexes nearbyStops, the same list the adapter shows, so the row tapped and the
		// stop opened agree.
		int intId = nearbyStops.get(position).stopId;
		Stop stasi = new Stop(this, intId, 1);
		stasi.openStationInfo(-1);
	}

    public final void loadStops() {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        // The stored maximum distance replaces the field's default of 600.
        maxDistance = prefs.getInt("maxDist", 600);

        SQLiteDatabase database =
                ((PliroforiesOasthApplication) getApplication()).getDbHelper().database;
        String sql = "SELECT * FROM Staseis";
        // Reads the whole Staseis table. Every stop is loaded and filtered later by the
        // nearby-stops task.
        cursor = database.rawQuery(sql, new String[]{});
        if (cursor != null)
            cursor.moveToFirst();

        // The array gets one Stop per row. Each holds the row's intId, its name, and a Location
        // built from its lat and lon columns.
        stops = new Stop[cursor.getCount()];
        Stop closeStop = null;
        for (int i = 0; i < stops.length; i++) {
            Location staseiLocation = new Location("location");
            staseiLocation.setLatitude(cursor.getDouble(cursor
                    .getColumnIndex("lat")));
            staseiLocation.setLongitude(cursor.getDouble(cursor
                    .getColumnIndex("lon")));
            int intId = cursor.getInt(cursor.getColumnIndex("intId"));
            Stop stop = new Stop();
            stop.intId = intId;
            stop.name = cursor.getString(cursor
                    .getColumnIndex("name"));
            stop.location = staseiLocation;
            stops[i] = stop;
            // The stop whose intId equals the requested target is remembered as the point to
            // search around.
            if (intId == targetStopId) {
                closeStop = stops[i];
            }
            cursor.moveToNext();
        }
        cursor.close();
        // statusText is first assigned here, before startLocationUpdates below writes status
        // messages to it.
        statusText = (TextView) findViewById(R.id.txtInfo);
        statusText.setVisibility(View.VISIBLE);
        // The adapter is told whether it is showing distances from the device or from a chosen
        // stop.
        boolean noTarget = closeStop == null;
        StopsAdapter adapter = new StopsAdapter(
                this,
                R.layout.row_nearby_stop,
                nearbyStops);
        adapter.items = nearbyStops;
        adapter.context = this;
        adapter.noTarget = noTarget;
        Drawable arrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow);
        // The arrow drawable is converted once to a bitmap at its intrinsic size and shared by
        // every row.
        adapter.arrowBitmap = DrawableKt.toBitmap(arrow, arrow.getIntrinsicWidth(),
                arrow.getIntrinsicHeight(), null);
        stopsAdapter = adapter;
        list.setAdapter(adapter);
        // With a target stop the search runs once around its location. Otherwise live location
        // updates drive it.
        if (closeStop != null) {
            statusText.setText(getString(R.string.closeStopsToStop, closeStop.name));
            refreshNearbyStops(closeStop.location);
        } else {
            startLocationUpdates();
        }
    }

    public final void refreshNearbyStops(Location location) {
        // The search runs as a NearbyStopsTask on the given location, and this method returns
        // before it finishes.
        NearbyStopsTask asyncTask = new NearbyStopsTask(this, 0);
        asyncTask.execute(location);
    }
}
