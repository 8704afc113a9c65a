package com.norlatia.oasth.activities;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import unnamed.ObservableData;
import unnamed.StoreOwnerProvider;
import unnamed.ProviderCheckListener;
import unnamed.MultiFunction;
import unnamed.ArrivalsRepository;
import unnamed.gw;
import unnamed.BoundObserver;
import unnamed.AppHttpFactory;
import unnamed.TransitDao;
import unnamed.AdapterCallback;
import unnamed.LineInfo;
import unnamed.ListItemDecoration;
import unnamed.RouteEntry;
import unnamed.BadgeDrawable;
import unnamed.ActivityLayoutHelper;
import unnamed.BadgeConfig;
import unnamed.Stop;
import unnamed.LifecycleState;
import unnamed.BaseActivity;
import unnamed.ArrivalsAdapter;
import unnamed.RefreshRunnable;
import unnamed.FetchTask;
import unnamed.ArrivalsItemAnimator;
import unnamed.u60;
import unnamed.ListNode;
import unnamed.LayoutChangeListener;
import unnamed.LifecycleRegistry;
import unnamed.DefaultFactoryProducer;
import unnamed.ItemAnimatorBase;
import unnamed.ObserverMap;
import unnamed.ArrivalsClickListener;
import unnamed.CharMath;
import unnamed.MaterialShapeDrawable;
import unnamed.ArrivalsObserver;
import unnamed.ThemeUtilsKt;
import unnamed.RefreshListener;
import unnamed.ViewModelLazy;

/**
 * Activity to show arrivals.
 */
public final class ShowArrivals extends BaseActivity implements RefreshListener {

	public Handler handler;
	public Runnable refreshRunnable;
	public ArrivalsAdapter adapter;
	public RecyclerView arrivalsList;
	public TextView emptyListText;
	public TextView lastUpdateText;
	public ScrollView emptyScroll;
	public TextView busText;
	public TextView departureText;
	public TextView arrivalTimeText;
	public Chip oasthChip;
	public Chip osethChip;
	public BadgeDrawable oasthBadge;
	public BadgeDrawable osethBadge;
	public SwipeRefreshLayout mSwipeRefreshLayout;
	
	public int lineId;
	public int stopId;
	public int direction;
	public int vehicleId;
	public int sortColumn;
	public boolean sortAscending;

	public boolean isStopView;
	public TransitDao dbHelper;

	public boolean autoRefreshEnabled;
	public int refreshIntervalMs = 10000;

	public final LinkedHashMap<String, RouteEntry> routesById = new LinkedHashMap<>();
	public LineInfo lineInfo;
	public Stop stopInfo;
	public Date lastUpdated;
	public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	public final ViewModelLazy viewModelLazy;


	private static final int DEFAULT_SORT_COLUMN = 2;
	public ShowArrivals() {
		super(1);
		sortColumn = DEFAULT_SORT_COLUMN;
		sortAscending = true;
		handler = new Handler(Looper.getMainLooper());
		refreshRunnable = new RefreshRunnable(8, this);
		viewModelLazy = new ViewModelLazy(u60.a(ArrivalsRepository.class),
                new StoreOwnerProvider(this, 0), new DefaultFactoryProducer(2),
                new StoreOwnerProvider(this, 1));
	}

	/**
	 * lastUpdated must already be set; refreshData sets it.
	 */
	public final void updateLastUpdateLabel() {
		final String timeText = timeFormat.format(lastUpdated);
		lastUpdateText.setText(timeText);
		lastUpdateText.setContentDescription(getString(R.string.lastUpdate, timeText));
		lastUpdateText.setVisibility(View.VISIBLE);
	}

	public final void updateColumnHeaders() {
		// Resetting the texts also drops the arrow added by an earlier call, so arrows never pile
		// up.
		busText.setText(R.string.bus);
		departureText.setText(R.string.dromologio);
		arrivalTimeText.setText(R.string.arrivalIn);
		busText.setTypeface(null, android.graphics.Typeface.NORMAL);
		departureText.setTypeface(null, android.graphics.Typeface.NORMAL);
		arrivalTimeText.setTypeface(null, android.graphics.Typeface.NORMAL);
		// Every header is first reset to normal weight and alpha 216 of 255 (about 85% opacity),
		// so only the sorted column stands out.
		busText.setTextColor(busText.getTextColors().withAlpha(216));
		departureText.setTextColor(departureText.getTextColors().withAlpha(216));
		arrivalTimeText.setTextColor(arrivalTimeText.getTextColors().withAlpha(216));
		final TextView whichv;
		// sortColumn must be 0 (bus), 1 (route) or 2 (arrival time); any other value throws before
		// any header is marked.
		switch (sortColumn) {
		case 0: whichv = busText; break;
		case 1: whichv = departureText; break;
		case 2: whichv = arrivalTimeText; break;
		default: AppHttpFactory.throwIllegalState("Invalid sortColumn"); return;
		}
		String oldText = whichv.getText().toString();
		// The arrow shows direction, with ▲ for ascending and ▼ for descending. For example,
		// "Arrival in" becomes "Arrival in ▲".
		whichv.setText(sortAscending ? oldText + " \u25B2" : oldText + " \u25BC");
		whichv.setTextColor(whichv.getTextColors().withAlpha(255));
		whichv.setTypeface(null, android.graphics.Typeface.BOLD);
	}

    @Override
    public final void onCreate(Bundle inState) {
        super.onCreate(inState);
        ActivityLayoutHelper.setContentView(this, R.layout.act_afikseis_leoforeiou, true);

		// Get all the extras carried by the intent
        final BaseBundle extras = getIntent().getExtras();
		if (extras == null) {
			finish(); // Invalid call to activity
			return;
		}
		dbHelper = ((PliroforiesOasthApplication) getApplication()).getDbHelper();
		lineId = extras.getInt("lineId", -1);
		stopId = extras.getInt("intId", -1);
		direction = extras.getInt("direction", -1);
		vehicleId = extras.getInt("vehicleId", -1);
		// A stop-only view is assumed when the intent carries neither a line nor a direction. In
		// that case lineInfo stays null.
		isStopView = lineId == -1 && direction == -1;
		// Restored sort state replaces the constructor defaults. It has to be read before the
		// adapter is built, because the adapter takes sortColumn and sortAscending.
		if (inState != null) {
			sortColumn = inState.getInt("sortColumn");
			sortAscending = inState.getBoolean("sortAscending");
		}
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String intervalStr = prefs.getString("pref_key_arrivals_interval", "32000");
		// The value "off" turns automatic refresh off by storing -1. Any other value must parse as
		// an integer number of milliseconds, or parseInt throws NumberFormatException; the default
		// "32000" waits 32 seconds between refreshes.
		refreshIntervalMs = (!intervalStr.equals("off")) ? Integer.parseInt(intervalStr) : -1;
		// Zero still counts as enabled, so only the "off" setting disables scheduling.
		autoRefreshEnabled = refreshIntervalMs >= 0;
		lineInfo = lineId != -1 ? new LineInfo(this, lineId, 0) : null;
		stopInfo = new Stop(this, stopId, 1);
		adapter = new ArrivalsAdapter(sortColumn, sortAscending, vehicleId,
				new AdapterCallback(this));

		// Populate the arrival list.
		arrivalsList = findViewById(R.id.lstArrivals);
		final LinearLayoutManager layoutManager = new LinearLayoutManager();
		arrivalsList.setLayoutManager(layoutManager);
		arrivalsList.h(new ListItemDecoration(this));
        final ItemAnimatorBase itemAnimator = arrivalsList.getItemAnimator();
		((ArrivalsItemAnimator) itemAnimator).g = false;
		arrivalsList.setAdapter(adapter);
		emptyListText = findViewById(R.id.txtEmptyList);
		emptyListText.setMovementMethod(LinkMovementMethod.getInstance());
		lastUpdateText = findViewById(R.id.txtLastUpdate);
		emptyScroll = findViewById(R.id.scrlEmpty);
		busText = findViewById(R.id.txtLeoforeio);
		departureText = findViewById(R.id.txtAfiksiSe);
		arrivalTimeText = findViewById(R.id.txtOraAfiksis);
		final ChipGroup chipGroupProviders = findViewById(R.id.chipGroupProviders);
		oasthChip = findViewById(R.id.chipOasth);
		osethChip = findViewById(R.id.chipOseth);

		mSwipeRefreshLayout = findViewById(R.id.ptr_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		if (isStopView) {
			final TextView lineLabel = findViewById(R.id.txtLine);
			lineLabel.setText(stopInfo.name);
			lineLabel.setOnClickListener(new ArrivalsClickListener(this, 3));
			final TextView routeLabel = findViewById(R.id.txtDromologio);
			routeLabel.setVisibility(View.GONE);
			final TextView busStopLabel = findViewById(R.id.txtStasi);
			busStopLabel.setVisibility(View.GONE);
		} else {
			final ArrivalsClickListener clickListener =
					new ArrivalsClickListener(this, 1);
			final TextView lineLabel = findViewById(R.id.txtLine);
			lineLabel.setText(lineInfo.lineName);
			lineLabel.setOnClickListener(clickListener);
			final TextView routeLabel = findViewById(R.id.txtDromologio);
			routeLabel.setText(lineInfo.routeName);
			routeLabel.setOnClickListener(clickListener);
			final TextView busStopLabel = findViewById(R.id.txtStasi);
			busStopLabel.setText(stopInfo.name);
			busStopLabel.setOnClickListener(new ArrivalsClickListener(this, 0));
		}

		// All three headers share one listener that changes the sort.
		final ArrivalsClickListener onClickTitle = new ArrivalsClickListener(this, 2);
		busText.setOnClickListener(onClickTitle);
		departureText.setOnClickListener(onClickTitle);
		arrivalTimeText.setOnClickListener(onClickTitle);
		updateColumnHeaders();
		final String providerPrefStr = prefs.getString("pref_key_arrivals_provider", "both");
		// "both" checks both chips. An unrecognised value leaves both unchecked.
		oasthChip.setChecked(providerPrefStr.equals("oasth") || providerPrefStr.equals("both"));
		osethChip.setChecked(providerPrefStr.equals("oseth") || providerPrefStr.equals("both"));
		// One listener is shared by both chips.
		final ProviderCheckListener providerChangeListener = new ProviderCheckListener(1, this);

		final @ColorInt int containerColor = ThemeUtilsKt.getThemeColor(this, R.attr.colorSecondaryContainer);
		final @ColorInt int textColor = ThemeUtilsKt.getThemeColor(this, R.attr.colorOnSecondaryContainer);
		oasthChip.setOnCheckedChangeListener(providerChangeListener);
		oasthBadge = new BadgeDrawable(this);
		// Set the badge background colour and refresh its shape if it changed
		final BadgeConfig oasthState = oasthBadge.f;
		oasthState.a.c = textColor;
		oasthState.b.c = textColor;
		final ColorStateList oasthBackground = ColorStateList.valueOf(oasthState.b.c);
		final MaterialShapeDrawable oasthShape = oasthBadge.c;
		// The background is swapped and redrawn only when it is a different object, which avoids
		// an unneeded invalidate.
		if (oasthShape.c.d != oasthBackground) {
			oasthShape.m(oasthBackground);
			oasthBadge.invalidateSelf();
		}
		oasthBadge.g(containerColor);
		oasthBadge.i(false);
		// The badge can only be placed once the chip has a settled layout. Until then, attaching
		// is deferred to a layout-change listener.
		if (!oasthChip.isLaidOut() || oasthChip.isLayoutRequested()) {
			oasthChip.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));
		} else {
			CharMath.attachBadge(oasthBadge, oasthChip);
		}
		osethChip.setOnCheckedChangeListener(providerChangeListener);
		osethBadge = new BadgeDrawable(this);
		final BadgeConfig osethState = osethBadge.f;
		osethState.a.c = textColor;
		osethState.b.c = textColor;
		final ColorStateList osethBackground = ColorStateList.valueOf(osethState.b.c);
		final MaterialShapeDrawable osethShape = osethBadge.c;
		if (osethShape.c.d != osethBackground) {
			osethShape.m(osethBackground);
			osethBadge.invalidateSelf();
		}
		osethBadge.g(containerColor);
		osethBadge.i(false);
		if (!osethChip.isLaidOut() || osethChip.isLayoutRequested()) {
			osethChip.addOnLayoutChangeListener(new LayoutChangeListener(this, 1));
		} else {
			CharMath.attachBadge(osethBadge, osethChip);
		}
		final SQLiteDatabase db = (SQLiteDatabase) dbHelper.database;
		// The cursor is closed by try-with-resources even if reading a row throws.
		try (Cursor cursorLeoforeio = db.rawQuery(
				"SELECT routeId, Routes.lineId, Grammi, Dromologio FROM Routes " +
						"INNER JOIN Leoforeia on Routes.lineId = Leoforeia.lineId", new String[0])) {
			while (cursorLeoforeio.moveToNext()) {
				final String routeId = String.valueOf(cursorLeoforeio.getInt(0));
				final int lineId = cursorLeoforeio.getInt(1);
				final String grammi = cursorLeoforeio.getString(2);
				final String dromologio = cursorLeoforeio.getString(3);
				// Keys are route ids as strings. A repeated id overwrites the earlier entry but
				// keeps its original insertion position.
				routesById.put(routeId, new RouteEntry(lineId, grammi, dromologio));
			}
		}
		// Observe the arrivals for as long as the activity is not destroyed
		final ObservableData liveArrivals = ((ArrivalsRepository) viewModelLazy.o()).liveArrivals;
		final ArrivalsObserver arrivalsObserver = new ArrivalsObserver(
				new MultiFunction(4, this), 0);
		ObservableData.a("observe");
		final LifecycleRegistry lifecycle = this.b;
		// Nothing is registered once the lifecycle is destroyed, so a late onCreate cannot leak an
		// observer.
		if (lifecycle.c != LifecycleState.DESTROYED) {
			final gw boundObserver = new gw(liveArrivals, this, arrivalsObserver);
			final ObserverMap observers = liveArrivals.b;
			final ListNode entry = observers.a(arrivalsObserver);
			Object existing = null;
			// If the observer is already registered, its existing wrapper is reused and no new
			// entry is appended.
			if (entry != null) {
				existing = entry.c;
			} else {
				final ListNode newEntry = new ListNode(arrivalsObserver, boundObserver);
				// The new entry goes at the tail of the doubly linked list, and the size count is
				// bumped. An empty list gets the entry as both head and tail.
				observers.e++;
				final ListNode last = observers.c;
				if (last == null) {
					observers.b = newEntry;
					observers.c = newEntry;
				} else {
					last.d = newEntry;
					newEntry.e = last;
					observers.c = newEntry;
				}
			}
			final BoundObserver existingObserver = (BoundObserver) existing;
			// The same observer may not be bound to two different lifecycle owners.
			if (existingObserver != null && !existingObserver.d(this)) {
				AppHttpFactory.throwIllegalArgument("Cannot add the same observer with different lifecycles");
				return;
			}
			// The lifecycle only tracks the wrapper when it was newly added, so an observer is
			// never registered twice.
			if (existingObserver == null) {
				lifecycle.a(boundObserver);
			}
		}
		// The first fetch runs last, because it reads the provider chips and stop info set up
		// above.
		refreshData();
	}
	
	// Reschedules the automatic refresh on the main thread
	public final void scheduleRefresh() {
		if (autoRefreshEnabled) {
			// Removing before posting keeps at most one pending refresh in the queue.
			handler.removeCallbacks(refreshRunnable);
			handler.postDelayed(refreshRunnable, refreshIntervalMs);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("sortColumn", sortColumn);
		outState.putBoolean("sortAscending", sortAscending);
	}

	@Override
	public final void onStart() {
		// Refresh is scheduled only while the activity is started, and onStop cancels it.
		scheduleRefresh();
		super.onStart();
	}
	
	@Override
	public final void onStop() {
		handler.removeCallbacks(refreshRunnable);
		super.onStop();
	}

	public final void refreshData() {
		((ArrivalsRepository) viewModelLazy.o()).state.h(new FetchTask(stopInfo, lineInfo,
				oasthChip.isChecked(), osethChip.isChecked()));
		mSwipeRefreshLayout.setRefreshing(true);
		// The timestamp records when the request was made, not when the data arrives.
		lastUpdated = Calendar.getInstance().getTime();
	}

}
