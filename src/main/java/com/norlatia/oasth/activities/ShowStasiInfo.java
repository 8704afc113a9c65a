/*
 * Shows one transit stop: its name and id, the lines that serve it, and the distance from the user
 * to the stop, which is written on the map button. onCreate loads the Stop from the "intId" extra,
 * binds the matching lines to the list, and calls setUpTracking once fine location permission is
 * granted, either at once or from the permission callback. setUpTracking builds the location
 * client, compass helper and request. onStart connects the client and onStop disconnects it.
 * onConnected starts location updates and the compass, and each location fix rewrites the distance
 * text.
 */
package com.norlatia.oasth.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableKt;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.button.MaterialButton;
import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.util.Objects;

import unnamed.ActivityLayoutHelper;
import unnamed.BaseActivity;
import unnamed.ImageCache;
import unnamed.LineCursorAdapter;
import unnamed.LineInfo;
import unnamed.LocationApiClient;
import unnamed.LocationCallbackAdapter;
import unnamed.SelectBusOrStasiClickListener;
import unnamed.SensorHelper;
import unnamed.Stop;
import unnamed.StopButtonClickListener;
import unnamed.TransitDao;

public class ShowStasiInfo extends BaseActivity implements LocationListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemClickListener {

	/**
	 * Taken from the application only after stopInfo loads, and used only for the line query
	 * below.
	 */
	public TransitDao dbHelper;
	public Stop stopInfo;
	
	/**
	 * Stays null until setUpTracking runs with the location service available, so onStart, onStop
	 * and the permission callback all check it for null.
	 */
	public LocationApiClient apiClient;
	public LocationRequest locationRequest;
	/**
	 * Null until the first fix arrives, and updateDistanceText does nothing while it is null.
	 */
	public Location lastLocation;
	public Bitmap arrowBitmap;
	public SensorHelper sensorListener;
	public float distance;
	public ImageCache imageCache;
	public MaterialButton mapButton;
	
	public ShowStasiInfo() {
		super(1);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityLayoutHelper.setContentLayout(this, R.layout.act_stasi_info, true);

		// get the data that was sent
		Bundle extras = getIntent().getExtras();
		// Both ids default to -1 only when there are no extras at all; if extras exist without
		// "intId", getInt returns 0 instead.
		int stasiId = -1;
		int vehicleId = -1;

		if (extras != null) {
			stasiId = extras.getInt("intId");
			vehicleId = extras.getInt("vehicleId", -1);
		}
		
		//init objects
		try {
			stopInfo = new Stop(ShowStasiInfo.this, stasiId, 1);
		} catch (CursorIndexOutOfBoundsException e) {
			Toast.makeText(ShowStasiInfo.this, R.string.noStopInfo, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		dbHelper = ((PliroforiesOasthApplication) getApplication()).getDbHelper();

		setTitle("Πληροφορίες στάσης");
		
		//set views' values
		((TextView) findViewById(R.id.txtStasi)).setText(stopInfo.name);
		
		TextView text = (TextView) findViewById(R.id.txtStasiId);
		text.setText(String.valueOf(stopInfo.realId));

		Button btn = (Button) findViewById(R.id.cmdAfiksiGrammon);
		btn.setOnClickListener(new SelectBusOrStasiClickListener(ShowStasiInfo.this, vehicleId, 1));
		
		// Type-1 stops hide the id text and dim the arrivals button to half opacity, but its
		// listener stays attached.
		if (stopInfo.type == 1) {
			text.setVisibility(View.GONE);
			btn.setAlpha(0.5F);
		}
		
		mapButton = findViewById(R.id.cmdMap);
		// The map and close-stops buttons share one listener class, told apart by the second
		// argument; the map button's text is later replaced by the distance.
		mapButton.setOnClickListener(new StopButtonClickListener(ShowStasiInfo.this, 0));
		
		btn = (Button) findViewById(R.id.cmdCloseStops);
		btn.setOnClickListener(new StopButtonClickListener(ShowStasiInfo.this, 1));
		
		//get vehicles
		String[] args = new String[] { String.valueOf(stopInfo.realId) };
		SQLiteDatabase db = dbHelper.database;
		// The subquery collects lineIds of Dromologia rows for this stop's realId, and the outer
		// query returns those lines sorted by Grammi. The _id column is required by cursor
		// adapters and becomes the id that onItemClick receives.
		Cursor cursor = db.rawQuery("SELECT _id, Grammi, Dromologio, type FROM Leoforeia WHERE lineId IN(SELECT lineId FROM Dromologia WHERE realId=?) ORDER BY Grammi",
				args);
		
		if (cursor != null)
			cursor.moveToFirst();
		
		// Ties the cursor's deactivation and closing to this activity's lifecycle.
		startManagingCursor(cursor);
		
	    String[] from = new String[] { 
	      "Grammi",
		  "Dromologio",
		  "type"
	    };
	    
	    int[] to = new int[] { 
		  R.id.line,
	      R.id.dest 
	    };

	    // now create a new list adapter bound to the cursor
	    LineCursorAdapter adapter = new LineCursorAdapter(this, cursor, from, to);

	    // attach the adapter to the list
	    ListView list = (ListView) findViewById(android.R.id.list);
	    list.setAdapter(adapter);
	    list.setOnItemClickListener(this);

	    //init distance calc and compass
	    
	    //check permission
	    int permissionCheck = ContextCompat.checkSelfPermission(ShowStasiInfo.this, Manifest.permission.ACCESS_FINE_LOCATION);
		
		// Request code 34751 must match the check in onRequestPermissionsResult.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 34751);
		}
		else {
			setUpTracking();
		}
	}

	public final void updateDistanceText() {
		if (lastLocation != null) {
			float distanceTo = lastLocation.distanceTo(stopInfo.location);
			
			// For example, 850.4 m shows "850 m", and 2345 m becomes 2.345 * 10 = 23.45, rounded
			// to 23 and divided by 10, so it shows "2.3 km".
			if (distanceTo < 1000)
				mapButton.setText(Math.round(distanceTo) + " m");
			else
				mapButton.setText(Math.round(distanceTo / 1000.0F * 10.0) / 10.0 + " km");
		}
	}
	
	/**
	 * Each update from the location client refreshes the distance; the compass reads lastLocation.
	 */
	@Override
	public final void onLocationChanged(Location location) {
		lastLocation = location;
		updateDistanceText();
	}

	@Override
	public final void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// The id is the Leoforeia _id of the tapped row; the line opens with this stop's rowId and
		// -1.
		LineInfo info = new LineInfo(ShowStasiInfo.this, (int)id, 1);
		info.openLine(stopInfo.rowId, -1);
    }
    
    @Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    if (requestCode != 34751) {
	    	return;
	    }
	    if (grantResults.length > 0
	    		&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    	// onStart already ran while apiClient was still null, so the client created here has
	    	// to be connected here.
	    	setUpTracking();
	    	if (isLocationServiceAvailable() && apiClient != null) {
	    		apiClient.connect();
	    	}
	    }
	}

	@Override
	public final void onConnected(Bundle bundle) {
		// With neither fine nor coarse permission, neither location updates nor the compass start.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		
		// register for location updates on the current looper
		LocationRequest request = locationRequest;
		Looper looper = Looper.myLooper();
		// Looper.myLooper() is null on a thread without a looper; this turns that case into a
		// NullPointerException with a message.
		Objects.requireNonNull(looper, "invalid null looper");
		apiClient.requestLocationUpdates(request, this, looper);

		// request the last known location; a disconnect before it arrives drops it
		LocationCallbackAdapter locationCallbackAdapter = new LocationCallbackAdapter(this);
		apiClient.getLastLocation(locationCallbackAdapter);

		// start the compass
		SensorHelper sensorHelper = sensorListener;
		// Raises the threshold from the 0 set in setUpTracking to 2 once the client is connected.
		sensorHelper.minAngleChange = 2.0F;
		SensorManager sensorManager = sensorHelper.sensorManager;
		// These listeners are registered only once connected and are unregistered in onStop.
		sensorManager.registerListener(sensorHelper, sensorHelper.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(sensorHelper, sensorHelper.magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public final void onConnectionSuspended(int cause) {
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (isLocationServiceAvailable() && apiClient != null) {
			apiClient.connect();
		}
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		if (isLocationServiceAvailable() && apiClient != null) {
			// Updates are removed only while connected, but disconnect is called either way.
			if (apiClient.isConnected()) {
				// remove the location updates listener
				apiClient.removeLocationUpdates(this);
			}

			// disconnect the api client
			apiClient.disconnect();

			// The compass listener is unregistered in the same branch, so it stops whenever the
			// activity leaves the screen.
			SensorHelper sensorHelper = sensorListener;
			sensorHelper.sensorManager.unregisterListener(sensorHelper);
		}
	}
	
	/**
	 * Checks that the location service is available, not the runtime permission.
	 */
	public final boolean isLocationServiceAvailable() {
		// Any result other than ConnectionResult.SUCCESS counts as unavailable.
		return LocationApiClient.isAvailable(this) == ConnectionResult.SUCCESS;
	}
	
	public final void setUpTracking() {
		//init distance calc and compass
		if (isLocationServiceAvailable()) {
			// init resources

			Drawable arrowDrawable = ContextCompat.getDrawable(ShowStasiInfo.this, R.drawable.ic_arrow);
			// Rasterises the arrow drawable at its intrinsic size.
			arrowBitmap = DrawableKt.toBitmap(arrowDrawable, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight(), null);
			apiClient = new LocationApiClient(this, getMainLooper(), this);
			SensorHelper sensorHelper = new SensorHelper();
			// Buffers are allocated once here: nine floats fit a 3x3 matrix and three fit a
			// vector.
			sensorHelper.geomagnetic = new float[3];
			sensorHelper.gravity = new float[3];
			// lastAngle starts at Float.MAX_VALUE.
			sensorHelper.lastAngle = Float.MAX_VALUE;
			sensorHelper.rotation = new float[9];
			sensorHelper.inclination = new float[9];
			sensorHelper.orientation = new float[3];
			sensorHelper.minAngleChange = 0.0F;
			sensorHelper.activity = this;

			SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensorHelper.sensorManager = sensorManager;
			// getDefaultSensor returns null on devices that lack that sensor.
			sensorHelper.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorHelper.magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

			sensorListener = sensorHelper;
			locationRequest = LocationRequest.create();
			// The equal fastest interval keeps updates at no more than one per 2 s.
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(2000);
			locationRequest.setFastestInterval(2000);
			// get image cache
			int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
			int maxBitmapCacheSizeKb = maxMemoryKb / 8;
			imageCache = new ImageCache(maxBitmapCacheSizeKb);
		}
	}
}
