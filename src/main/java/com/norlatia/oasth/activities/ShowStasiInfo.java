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
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.d;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.a;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.button.MaterialButton;
import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ActivityLayoutHelper;
import unnamed.ApiAvailability;
import unnamed.ApiCallback;
import unnamed.ApiClientBuilder;
import unnamed.ApiConnectionCallbacks;
import unnamed.ApiDescriptor;
import unnamed.ApiFailureListener;
import unnamed.ApiOptionDefaults;
import unnamed.ApiOptionSet;
import unnamed.ApiRequestManager;
import unnamed.ApiRequestMessage;
import unnamed.ApiTask;
import unnamed.AppHttpFactory;
import unnamed.ArrayMapBase;
import unnamed.BaseActivity;
import unnamed.CallbackHolder;
import unnamed.CharMath;
import unnamed.ClientConfig;
import unnamed.ClientDefaults;
import unnamed.ClientFactory;
import unnamed.ClientRegistry;
import unnamed.CompletionSource;
import unnamed.ContextHelper;
import unnamed.DispatchCallback;
import unnamed.ExecutionState;
import unnamed.FallbackOptions;
import unnamed.FragmentTransactionRecord;
import unnamed.ImageCache;
import unnamed.LegacyFactory;
import unnamed.LineCursorAdapter;
import unnamed.LineInfo;
import unnamed.ListenerKey;
import unnamed.ListenerRegistration;
import unnamed.LocationApiClient;
import unnamed.LocationApis;
import unnamed.LocationCallbackAdapter;
import unnamed.LocationRequestWrapper;
import unnamed.LocationUpdatesListener;
import unnamed.MainExecutor;
import unnamed.MapIterator;
import unnamed.MapKeySetView;
import unnamed.RegistrationBuilder;
import unnamed.RequestOptionsBuilder;
import unnamed.ResourceCounter;
import unnamed.SelectBusOrStasiClickListener;
import unnamed.SensorHelper;
import unnamed.ServiceApis;
import unnamed.Stop;
import unnamed.StopButtonClickListener;
import unnamed.StopCallbackFragment;
import unnamed.SupportLifecycleFragment;
import unnamed.TaskCompletionCallback;
import unnamed.TaskListener;
import unnamed.TaskWrapper;
import unnamed.TransitDao;
import unnamed.TypedHolder;
import unnamed.Versions;

/**
 * Shows one stop's name, id and the lines that serve it. Once location services are available it
 * also shows the distance to the stop and runs a compass.
 */
public class ShowStasiInfo extends BaseActivity implements LocationUpdatesListener,
		ApiConnectionCallbacks, ApiFailureListener, AdapterView.OnItemClickListener {

	public TransitDao dbHelper;
	public Stop stopInfo;
	
	public LocationApiClient apiClient;
	public LocationRequest locationRequest;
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
		
		ActivityLayoutHelper.setupLayout(this, R.layout.act_stasi_info, true);

		// get the data that was sent
		Bundle extras = getIntent().getExtras();
		// Both ids stay -1 when no extras were sent, and the Stop constructor then gets -1.
		int stasiId = -1;
		int grammiId = -1;

		if (extras != null) {
			stasiId = extras.getInt("intId");
			grammiId = extras.getInt("vehicleId");
		}
		
		//init objects
		try {
			// Stop throws CursorIndexOutOfBoundsException when no row matches the id. The activity
			// then closes, and the return keeps later code away from the null stopInfo.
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
		btn.setOnClickListener(new SelectBusOrStasiClickListener(ShowStasiInfo.this, grammiId, 1));
		
		// Type 1 stops hide their real id and dim the arrivals button. The button keeps its click
		// listener.
		if (stopInfo.type == 1) {
			text.setVisibility(View.GONE);
			btn.setAlpha(0.5F);
		}
		
		mapButton = findViewById(R.id.cmdMap);
		mapButton.setOnClickListener(new StopButtonClickListener(ShowStasiInfo.this, 0));
		
		btn = (Button) findViewById(R.id.cmdCloseStops);
		btn.setOnClickListener(new StopButtonClickListener(ShowStasiInfo.this, 1));
		
		//get vehicles
		String[] args = new String[] { String.valueOf(stopInfo.realId) };
		SQLiteDatabase db = (SQLiteDatabase) dbHelper.handle;
		// Lists every line with a route through this stop's realId, sorted by line name.
		Cursor cursor = db.rawQuery("SELECT _id, Grammi, Dromologio, type FROM Leoforeia WHERE lineId IN(SELECT lineId FROM Dromologia WHERE realId=?) ORDER BY Grammi",
				args);
		
		if (cursor != null)
			cursor.moveToFirst();
		
		// The activity manages the cursor's lifecycle, so it is not closed by hand here.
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
	    int permissionCheck = ContextHelper.checkPermission(ShowStasiInfo.this, Manifest.permission.ACCESS_FINE_LOCATION);
		
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// The request code must match the check in onRequestPermissionsResult, or the grant is
			// ignored.
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 34751);
		}
		else {
			setUpTracking();
		}
	}

	/**
	 * Does nothing until the first location fix arrives. Under 1000 m it shows whole metres;
	 * otherwise km to one decimal, e.g. 1234.6 m gives round(12.346) / 10 = 1.2 km. A distance of
	 * 999.6 m still takes the first branch and shows "1000 m".
	 */
	public final void updateDistanceText() {
		if (lastLocation != null) {
			float distanceTo = lastLocation.distanceTo(stopInfo.location);
			
			if (distanceTo < 1000)
				mapButton.setText(Math.round(distanceTo) + " m");
			else
				mapButton.setText(Math.round(distanceTo / 1000.0F * 10.0) / 10.0 + " km");
		}
	}
	
	@Override
	public final void onItemClick(AdapterView<?> a, View v, int position, long id) {
		LineInfo info = new LineInfo(ShowStasiInfo.this, (int)id, 1);
		info.openLine(stopInfo.rowId, -1);
    }
    
    @Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    // Results for other request codes are not ours.
	    if (requestCode != 34751) {
	    	return;
	    }
	    // grantResults can be empty when the request is interrupted; tracking then stays off.
	    if (grantResults.length > 0
	    		&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    	setUpTracking();
	    	// onStart already ran while apiClient was still null, so the client must be connected
	    	// here.
	    	if (hasLocationPermission() && apiClient != null) {
	    		apiClient.connect();
	    	}
	    }
	}

	@Override
	public final void onConnected(Bundle bundle) {
		// Either fine or coarse permission is enough; with neither, nothing is registered.
		if (ContextHelper.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ContextHelper.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		
		ApiDescriptor api = LocationApis.API;
		ApiDescriptor locationApi = ApiClientBuilder.LOCATION_API;
		ApiOptionSet noOptions = ApiOptionDefaults.NONE;
		ClientDefaults defaults = ClientDefaults.DEFAULT;
		ApiClientBuilder client = new ApiClientBuilder(this, this, locationApi, noOptions, defaults);

		// register for location updates on the current looper
		LocationRequest request = locationRequest;
		Looper looper = Looper.myLooper();
		// Looper.myLooper() is null on a thread without a looper, and updates need one to be
		// delivered on.
		CharMath.checkNotNull(looper, "invalid null looper");

		// onStop builds its removal key from this activity and the same simple name. Both must
		// stay in step, or the updates listener is never removed.
		CallbackHolder listenerHolder = new CallbackHolder(looper, this, LocationUpdatesListener.class.getSimpleName());
		TransitDao clientBuilderPair = new TransitDao();
		clientBuilderPair.client = client;
		clientBuilderPair.enabled = true;
		clientBuilderPair.handle = listenerHolder;
		LocationRequestWrapper builderListenerPair = new LocationRequestWrapper(clientBuilderPair, request);
		RegistrationBuilder registrationBuilder = new RegistrationBuilder();
		registrationBuilder.request = builderListenerPair;
		registrationBuilder.clientHolder = clientBuilderPair;
		registrationBuilder.listenerHolder = listenerHolder;
		registrationBuilder.requestCode = 2435;
		ListenerKey key = listenerHolder.key;
		CharMath.checkNotNull(key, "Key must not be null");

		CallbackHolder registeredHolder = (CallbackHolder) registrationBuilder.listenerHolder;
		int requestCode = registrationBuilder.requestCode;
		ListenerRegistration registrationRequest =
				new ListenerRegistration(
						registrationBuilder, registeredHolder, requestCode);
		TypedHolder taskHolder = new TypedHolder(registrationBuilder, key);
		// onStop clears the keys of the client's registered holders. A null key here means the
		// listener was already released.
		CharMath.checkNotNull(registeredHolder.key, "Listener has already been released.");
		ApiRequestManager apiManager = client.manager;

		CompletionSource taskCompletionSource = new CompletionSource();
		apiManager.registerCallback(taskCompletionSource, requestCode, client);
		ApiTask task = new ApiTask(new DispatchCallback(registrationRequest, taskHolder), taskCompletionSource);
		ApiRequestMessage requestMessage = new ApiRequestMessage(task, apiManager.sequence.get(), client);
		Handler handler = apiManager.handler;
		handler.sendMessage(handler.obtainMessage(8, requestMessage));

		// request the last known location
		ApiClientBuilder builder1 = new ApiClientBuilder(this, this, locationApi, noOptions, defaults);
		RequestOptionsBuilder builder2 = new RequestOptionsBuilder();
		builder2.runOnExecutorThread = false;
		builder2.autoResolveFeatures = false;
		builder2.features = LegacyFactory.FEATURE_LOCATION;
		builder2.requestCode = 2414;
		TaskWrapper wrapper = builder1.execute(0, builder2.build());

		LocationCallbackAdapter locationCallbackAdapter = new LocationCallbackAdapter(this);
		TaskListener taskListener = new TaskListener(MainExecutor.executor, locationCallbackAdapter);
		wrapper.source.addCallback(taskListener);

		// tie the listener to the activity's lifecycle
		WeakHashMap COMPLETED_MAP = SupportLifecycleFragment.fragmentMap;
		d supportFragmentManager = getSupportFragmentManager();
		Reference reference = (WeakReference) COMPLETED_MAP.get(this);
		SupportLifecycleFragment support;
		if (reference == null || (support = (SupportLifecycleFragment) reference.get()) == null) {
			try {
				support = (SupportLifecycleFragment) supportFragmentManager.B("SLifecycleFragmentImpl");
			}
			catch (ClassCastException e) {
				throw new IllegalStateException("Fragment with tag SLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl", e);
			}

			// A fragment that is being removed cannot hold callbacks, so a new one takes its
			// place.
			if (support == null || support.removing) {
				support = new SupportLifecycleFragment();

				FragmentTransactionRecord fragmentTransaction = new FragmentTransactionRecord(supportFragmentManager);
				fragmentTransaction.add(0, support, "SLifecycleFragmentImpl", 1);

				fragmentTransaction.commit(true);
			}

			COMPLETED_MAP.put(this, new WeakReference<>(support));
		}

		StopCallbackFragment stopCallbackFragment;
		// Locked so concurrent callers share one stop-callback instead of each creating their own.
		synchronized (support) {
			stopCallbackFragment = (StopCallbackFragment) support.getCallbackOrNull("TaskOnStopCallback", StopCallbackFragment.class);
			if (stopCallbackFragment == null) {
				stopCallbackFragment = new StopCallbackFragment(support);
			}
		}
		// Ties the last-location listener to the activity's stop.
		stopCallbackFragment.register(taskListener);

		// Sent only after the listener is attached, so the result always has a receiver.
		wrapper.doRequest();

		// start the compass
		SensorHelper sensorHelper = sensorListener;
		sensorHelper.accuracy = 2.0F;
		SensorManager sensorManager = sensorHelper.sensorManager;
		// Rate 3 is SensorManager.SENSOR_DELAY_NORMAL. These listeners are registered only once
		// connected and are unregistered in onStop.
		sensorManager.registerListener(sensorHelper, sensorHelper.accelerometer, 3);
		sensorManager.registerListener(sensorHelper, sensorHelper.magnetometer, 3);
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
		// apiClient stays null until setUpTracking has run with services available.
		if (hasLocationPermission() && apiClient != null) {
			apiClient.connect();
		}
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		if (hasLocationPermission() && apiClient != null) {
			ExecutionState connectionState = apiClient.state;
			// Location updates are removed only while the client is connected. Disconnect below
			// runs either way.
			if (connectionState != null && connectionState.isConnected()) {
				// remove the location updates listener
				ApiDescriptor api = LocationApis.API;
				ApiClientBuilder builder1 = new ApiClientBuilder(this, this, ApiClientBuilder.LOCATION_API, ApiOptionDefaults.NONE, ClientDefaults.DEFAULT);
				String simpleName = LocationUpdatesListener.class.getSimpleName();
				if (TextUtils.isEmpty(simpleName)) {
					AppHttpFactory.throwIllegalArgumentMessage("Listener type must not be empty");
					return;
				}
				ListenerKey listenerKey = new ListenerKey(this, simpleName);

				TaskWrapper wrapper = builder1.unregisterListener(listenerKey, 2418);
				TaskWrapper taskCompletionSource = new TaskWrapper();
				TaskCompletionCallback consumer = new TaskCompletionCallback(taskCompletionSource);
				wrapper.source.addCallback(consumer);
				wrapper.doRequest();
			}

			// disconnect the api client
			LocationApiClient client = apiClient;
			// All teardown runs under the client lock, which the finally block releases even if a
			// step throws.
			ReentrantLock lock = client.lock;
			lock.lock();
			try {
				BasePendingResult[] results = (BasePendingResult[]) ((Set) client.pending.value).toArray(new BasePendingResult[0]);

				if (results.length > 0) {
					BasePendingResult pendingResult = results[0];
					throw null;
				}
				ExecutionState executionState = client.state;
				if (executionState != null) {
					executionState.cancelAll();
				}

				// Clearing each holder's key marks its listener as released. The registration path
				// in onConnected checks for this.
				Set holders = (Set) client.registry.holders;
				Iterator iterator = holders.iterator();
				while (iterator.hasNext()) {
					((CallbackHolder) iterator.next()).key = null;
				}
				holders.clear();

				LinkedList queue = client.queue;
				Iterator queueIterator = queue.iterator();
				if (queueIterator.hasNext()) {
					if (queueIterator.next() == null) {
						throw null;
					}

					throw new ClassCastException();
				}
				queue.clear();

				// Cleanup and the tracker update happen only when a connection state exists.
				if (client.state != null) {
					client.cleanup();
					ResourceCounter resourceCounter = client.tracker;
					resourceCounter.enabled = false;
					resourceCounter.counter.incrementAndGet();
				}
			} finally {
				lock.unlock();
			}

			SensorHelper sensorHelper = sensorListener;
			// Matches the two registerListener calls in onConnected.
			sensorHelper.sensorManager.unregisterListener(sensorHelper);
		}
	}
	
	/**
	 * Checks that the location services API is available at Versions.MIN_VERSION, not the runtime
	 * permission.
	 */
	public final boolean hasLocationPermission() {
		return ApiAvailability.availability.isAvailable(this, Versions.MIN_VERSION) == ConnectionResult.SUCCESS;
	}
	
	/**
	 * Builds the location client, compass sensors, location request and image cache. When services
	 * are unavailable nothing is built and apiClient stays null.
	 */
	public final void setUpTracking() {
		//init distance calc and compass
		if (hasLocationPermission()) {
			// init resources

			Drawable arrowDrawable = ContextHelper.getDrawable(ShowStasiInfo.this, R.drawable.ic_arrow);
			arrowBitmap = CharMath.createBitmap(arrowDrawable, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
			Set scopes = new HashSet<>();
			Set scopes2 = new HashSet<>();
			boolean clientRequiresSignIn = false;
			ArrayMapBase signedInUsers = new ArrayMapBase(0);
			ArrayMapBase availableClients = new ArrayMapBase(0);
			Object availabilityLock = ApiAvailability.LOCK;
			ClientFactory clientFactory = ServiceApis.CLIENT_FACTORY;
			ArrayList connectedUsers = new ArrayList<>();
			ArrayList disconnectedUsers = new ArrayList<>();
			Looper looper = getMainLooper();
			String packageName = getPackageName();
			String canonicalName = getClass().getName();
			ApiDescriptor locationApi = LocationApis.API;
			CharMath.checkNotNull(locationApi, "Api must not be null");
			availableClients.put(locationApi, null);
			CharMath.checkNotNull(locationApi.clientBuilder, "Base client builder must not be null");
			List impliedScopes = Collections.EMPTY_LIST;
			scopes2.addAll(impliedScopes);
			scopes.addAll(impliedScopes);
			connectedUsers.add(this);
			disconnectedUsers.add(this);

			// Always passes, since the location API was added just above.
			CharMath.checkArgument("must call addApi() to add at least one API", !availableClients.isEmpty());

			FallbackOptions defaultOptions = FallbackOptions.DEFAULT;
			ApiDescriptor ANOTHER_SERVICE_API = ServiceApis.SERVICE_API;
			// Only the location API is in availableClients, so the defaults are chosen unless
			// SERVICE_API is that same descriptor.
			FallbackOptions options2 = availableClients.containsKey(ANOTHER_SERVICE_API)
					? (FallbackOptions) availableClients.get(ANOTHER_SERVICE_API)
					: defaultOptions;

			ClientConfig clientSettings = new ClientConfig(scopes, signedInUsers, packageName, canonicalName, options2);
			Map optionsMap = (Map) clientSettings.optionsMap;
			ArrayMapBase map2 = new ArrayMapBase(0);
			ArrayMapBase clientInstances = new ArrayMapBase(0);

			ArrayList listenerClientBuilderPairList = new ArrayList<>();

			MapKeySetView allApis = (MapKeySetView) availableClients.keySet();
			for (MapIterator iterator = (MapIterator) allApis.iterator(); iterator.hasNext(); ) {
				ApiDescriptor next = (ApiDescriptor) iterator.next();
				Object options1 = availableClients.get(next);

				boolean optionsMapValue = optionsMap.get(next) != null;

				map2.put(next, optionsMapValue);
				ApiCallback consumer = new ApiCallback(next, optionsMapValue);
				listenerClientBuilderPairList.add(consumer);
				CharMath clientBuilder1 = next.clientBuilder;
				CharMath.checkNotNull(clientBuilder1);
				a client =
						clientBuilder1.build(
								this,
								looper,
								clientSettings,
								options1,
								consumer,
								consumer);
				// Clients are keyed by the descriptor's clientKey, not by the descriptor itself.
				clientInstances.put(next.clientKey, client);
			}

			Iterable iterable = clientInstances.values();
			int flag = LocationApiClient.DEFAULT_FLAGS;
			for (a client : (Iterable<a>) iterable) {
				// If any client needs sign-in, the whole client uses mode 1, otherwise mode 3.
				clientRequiresSignIn |= client.o();
			}

			int signInMode = clientRequiresSignIn ? 1 : 3;
			LocationApiClient protoApiClient = new LocationApiClient(this, new ReentrantLock(), looper, clientSettings, map2, connectedUsers, disconnectedUsers, clientInstances, signInMode, listenerClientBuilderPairList);

			Set lifecycleFragments = ClientRegistry.registry;
			// The registry is shared, so adds are synchronized on it.
			synchronized (lifecycleFragments) {
				lifecycleFragments.add(protoApiClient);
			}
			apiClient = protoApiClient;
			SensorHelper sensorHelper = new SensorHelper();
			sensorHelper.values = new float[3];
			sensorHelper.gravity = new float[3];
			// maxRange starts at Float.MAX_VALUE.
			sensorHelper.maxRange = Float.MAX_VALUE;
			sensorHelper.rotation = new float[9];
			sensorHelper.inclination = new float[9];
			sensorHelper.orientation = new float[3];
			sensorHelper.accuracy = 0.0F;
			sensorHelper.activity = this;

			SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensorHelper.sensorManager = sensorManager;
			// getDefaultSensor returns null on devices without that sensor.
			sensorHelper.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorHelper.magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

			sensorListener = sensorHelper;
			locationRequest = LocationRequest.create();
			// Priority 100 is LocationRequest.PRIORITY_HIGH_ACCURACY. The equal fastest interval
			// keeps updates at no more than one per 2 s.
			locationRequest.setPriority(100);
			locationRequest.setInterval(2000);
			locationRequest.setFastestInterval(2000);
			// get image cache
			int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
			int maxBitmapCacheSizeKb = maxMemoryKb / 8;
			imageCache = new ImageCache(maxBitmapCacheSizeKb);
		}
	}
}
