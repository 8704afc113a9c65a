/*
 * Shows live bus arrivals either for one stop across all lines or for one line, direction and
 * stop, chosen by which intent extras are present. onCreate reads the extras and preferences,
 * builds the views, copies every route from the local SQLite database into the repository's route
 * cache, observes the repository's live arrivals and makes the first request. refreshData sends a
 * FetchTask carrying the stop, the line and the two provider chip states. onArrivalsState renders
 * each loading, success or failure state and then re-arms a main-thread timer that calls
 * refreshData again. The timer runs only between onStart and onStop, and the sort column and order
 * survive recreation through the saved instance state.
 */
package com.norlatia.oasth.activities;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.color.MaterialColors;
import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import unnamed.ArrivalsRepository;
import unnamed.ArrivalsState;
import unnamed.AppHttpFactory;
import unnamed.TransitDao;
import unnamed.AdapterCallback;
import unnamed.LineInfo;
import unnamed.RouteEntry;
import unnamed.ActivityLayoutHelper;
import unnamed.Stop;
import unnamed.BaseActivity;
import unnamed.ArrivalsAdapter;
import unnamed.DayEntries;
import unnamed.DelayedAction;
import unnamed.DepartureSchedule;
import unnamed.FetchTask;
import unnamed.LayoutChangeListener;
import unnamed.ArrivalsClickListener;
import unnamed.MergedArrival;
import unnamed.ScheduleUtils;

/**
 * Activity to show arrivals.
 */
public final class ShowArrivals extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Bound to the main looper, so refreshData and every rendering step it triggers run on the UI
	 * thread.
	 */
	public Handler handler;
	/**
	 * Created once in the constructor, so removeCallbacks can match the same instance that
	 * postDelayed queued.
	 */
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
	
	/**
	 * Each of these four is -1 when its intent extra is missing.
	 */
	public int lineId;
	public int stopId;
	public int direction;
	public int vehicleId;
	/**
	 * Index of the sorted header: 0 is the bus column, 1 the route column and 2 the arrival-time
	 * column; updateColumnHeaders throws for any other value.
	 */
	public int sortColumn;
	public boolean sortAscending;

	/**
	 * True only when the intent carries neither a line nor a direction; lineInfo is then null.
	 */
	public boolean isStopView;
	public TransitDao dbHelper;

	public boolean autoRefreshEnabled;
	/**
	 * Replaced in onCreate by the preference value in milliseconds, or by -1 when the preference
	 * is "off".
	 */
	public int refreshIntervalMs = 10000;

	/**
	 * Keys are route ids as decimal strings; the map keeps the order the query returned them in.
	 */
	public final LinkedHashMap<String, RouteEntry> routesById = new LinkedHashMap<>();
	public LineInfo lineInfo;
	public Stop stopInfo;
	/**
	 * Stamped by refreshData before each request, so the label shows when a request started rather
	 * than when its answer arrived.
	 */
	public Date lastUpdated;
	public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	public ArrivalsRepository viewModel;


	private static final int DEFAULT_SORT_COLUMN = 2;
	/**
	 * Starts sorted ascending on the arrival-time column; onCreate may overwrite both values from
	 * saved state before the adapter is built.
	 */
	public ShowArrivals() {
		super(1);
		sortColumn = DEFAULT_SORT_COLUMN;
		sortAscending = true;
		handler = new Handler(Looper.getMainLooper());
		refreshRunnable = () -> refreshData();
	}

	public final void updateLastUpdateLabel() {
		// Needs lastUpdated to be set, which refreshData does before any state can reach
		// onArrivalsState.
		final String timeText = timeFormat.format(lastUpdated);
		lastUpdateText.setText(timeText);
		lastUpdateText.setContentDescription(getString(R.string.lastUpdate, timeText));
		lastUpdateText.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets all three headers to plain text at reduced alpha, then marks only the sorted one as
	 * bold, fully opaque and followed by an arrow.
	 */
	public final void updateColumnHeaders() {
		// Resetting the text first keeps arrows from piling up when the method runs again after a
		// sort change.
		busText.setText(R.string.bus);
		departureText.setText(R.string.dromologio);
		arrivalTimeText.setText(R.string.arrivalIn);
		busText.setTypeface(null, android.graphics.Typeface.NORMAL);
		departureText.setTypeface(null, android.graphics.Typeface.NORMAL);
		arrivalTimeText.setTypeface(null, android.graphics.Typeface.NORMAL);
		busText.setTextColor(busText.getTextColors().withAlpha(216));
		departureText.setTextColor(departureText.getTextColors().withAlpha(216));
		arrivalTimeText.setTextColor(arrivalTimeText.getTextColors().withAlpha(216));
		final TextView sortedHeader;
		switch (sortColumn) {
		case 0: sortedHeader = busText; break;
		case 1: sortedHeader = departureText; break;
		case 2: sortedHeader = arrivalTimeText; break;
		// The return only satisfies definite assignment of sortedHeader; the call before it
		// throws.
		default: AppHttpFactory.throwIllegalState("Invalid sortColumn"); return;
		}
		String oldText = sortedHeader.getText().toString();
		// For example, an ascending sort on column 2 turns the arrival header into its text
		// followed by " ▲".
		sortedHeader.setText(sortAscending ? oldText + " \u25B2" : oldText + " \u25BC");
		sortedHeader.setTextColor(sortedHeader.getTextColors().withAlpha(255));
		sortedHeader.setTypeface(null, android.graphics.Typeface.BOLD);
	}

    @Override
    public final void onCreate(Bundle inState) {
        super.onCreate(inState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.act_afikseis_leoforeiou, true);

		// Get all the extras carried by the intent
        final BaseBundle extras = getIntent().getExtras();
		// Without extras there is nothing to show, so the activity closes at once.
		if (extras == null) {
			finish(); // Invalid call to activity
			return;
		}
		dbHelper = ((PliroforiesOasthApplication) getApplication()).getDbHelper();
		viewModel = new ViewModelProvider(this, ArrivalsRepository.Companion.getFactory()).get(ArrivalsRepository.class);
		lineId = extras.getInt("lineId", -1);
		stopId = extras.getInt("intId", -1);
		direction = extras.getInt("direction", -1);
		vehicleId = extras.getInt("vehicleId", -1);
		// When the intent has a stop but neither a line nor a direction, the screen works in stop
		// mode.
		isStopView = lineId == -1 && direction == -1;
		// Sort state is restored before the adapter and the headers are built, since both read it.
		if (inState != null) {
			sortColumn = inState.getInt("sortColumn");
			sortAscending = inState.getBoolean("sortAscending");
		}
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String intervalStr = prefs.getString("pref_key_arrivals_interval", "32000");
		// Any value other than "off" must parse as an integer, or parseInt throws
		// NumberFormatException; the default "32000" gives a 32-second interval.
		refreshIntervalMs = (!intervalStr.equals("off")) ? Integer.parseInt(intervalStr) : -1;
		// An interval of 0 still counts as enabled and re-posts the refresh with no delay after
		// each result.
		autoRefreshEnabled = refreshIntervalMs >= 0;
		lineInfo = lineId != -1 ? new LineInfo(this, lineId, 0) : null;
		stopInfo = new Stop(this, stopId, 1);
		adapter = new ArrivalsAdapter(sortColumn, sortAscending, vehicleId,
				new AdapterCallback(this));

		// Populate the arrival list.
		arrivalsList = findViewById(R.id.lstArrivals);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		arrivalsList.setLayoutManager(layoutManager);
		arrivalsList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        final RecyclerView.ItemAnimator itemAnimator = arrivalsList.getItemAnimator();
		((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		arrivalsList.setAdapter(adapter);
		emptyListText = findViewById(R.id.txtEmptyList);
		// Makes links clickable in the empty-list text, which onArrivalsState may fill with HTML.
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

		// In stop mode the title shows the stop name and the route and stop labels are hidden;
		// otherwise it shows the line name, the route description and the stop name.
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
			lineLabel.setText(lineInfo.name);
			lineLabel.setOnClickListener(clickListener);
			final TextView routeLabel = findViewById(R.id.txtDromologio);
			routeLabel.setText(lineInfo.description);
			routeLabel.setOnClickListener(clickListener);
			final TextView busStopLabel = findViewById(R.id.txtStasi);
			busStopLabel.setText(stopInfo.name);
			busStopLabel.setOnClickListener(new ArrivalsClickListener(this, 0));
		}

		// All three column headers share one listener, which can tell them apart by the clicked
		// view.
		final ArrivalsClickListener onClickTitle = new ArrivalsClickListener(this, 2);
		busText.setOnClickListener(onClickTitle);
		departureText.setOnClickListener(onClickTitle);
		arrivalTimeText.setOnClickListener(onClickTitle);
		updateColumnHeaders();
		final String providerPrefStr = prefs.getString("pref_key_arrivals_provider", "both");
		// "both" checks both chips, "oasth" or "oseth" checks only one, and any other value leaves
		// both unchecked.
		oasthChip.setChecked(providerPrefStr.equals("oasth") || providerPrefStr.equals("both"));
		osethChip.setChecked(providerPrefStr.equals("oseth") || providerPrefStr.equals("both"));
		// Toggling either provider chip triggers a new request at once.
		final CompoundButton.OnCheckedChangeListener providerChangeListener = (button, checked) -> refreshData();

		// The fallback is 0 when the theme lacks the attribute.
		final @ColorInt int containerColor = MaterialColors.getColor(this, R.attr.colorSecondaryContainer, 0);
		final @ColorInt int textColor = MaterialColors.getColor(this, R.attr.colorOnSecondaryContainer, 0);
		// The check-change listeners are attached only after setChecked above, so setting the
		// initial chip state does not start extra requests.
		oasthChip.setOnCheckedChangeListener(providerChangeListener);
		oasthBadge = BadgeDrawable.create(this);
		// Set the badge background colour
		oasthBadge.setBackgroundColor(textColor);
		// The badge colours are the chip container colours swapped, which keeps the badge legible
		// against the chip.
		oasthBadge.setBadgeTextColor(containerColor);
		// Badges stay hidden until the first successful result sets their counts.
		oasthBadge.setVisible(false);
		// A badge is attached directly only when the chip already has a finished layout; otherwise
		// a layout-change listener is registered instead.
		if (!oasthChip.isLaidOut() || oasthChip.isLayoutRequested()) {
			oasthChip.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));
		} else {
			BadgeUtils.attachBadgeDrawable(oasthBadge, oasthChip);
		}
		osethChip.setOnCheckedChangeListener(providerChangeListener);
		osethBadge = BadgeDrawable.create(this);
		osethBadge.setBackgroundColor(textColor);
		osethBadge.setBadgeTextColor(containerColor);
		osethBadge.setVisible(false);
		if (!osethChip.isLaidOut() || osethChip.isLayoutRequested()) {
			osethChip.addOnLayoutChangeListener(new LayoutChangeListener(this, 1));
		} else {
			BadgeUtils.attachBadgeDrawable(osethBadge, osethChip);
		}
		final SQLiteDatabase db = dbHelper.database;
		// Reads every route joined with its line, whatever stop or line this screen shows.
		try (Cursor cursorLeoforeio = db.rawQuery(
				"SELECT routeId, Routes.lineId, Grammi, Dromologio FROM Routes " +
						"INNER JOIN Leoforeia on Routes.lineId = Leoforeia.lineId", new String[0])) {
			while (cursorLeoforeio.moveToNext()) {
				final String routeId = String.valueOf(cursorLeoforeio.getInt(0));
				final int lineId = cursorLeoforeio.getInt(1);
				final String grammi = cursorLeoforeio.getString(2);
				final String dromologio = cursorLeoforeio.getString(3);
				// A repeated route id overwrites the earlier entry.
				routesById.put(routeId, new RouteEntry(lineId, grammi, dromologio));
			}
		}
		// The repository maps each OASTH route code to its line through these entries
		viewModel.getRouteCache().putAll(routesById);
		// Observe the arrivals for as long as the activity is not destroyed
		viewModel.getLiveArrivals().observe(this, this::onArrivalsState);
		// Makes the first request; later ones come from the timer, a swipe or a chip toggle.
		refreshData();
	}
	
	/**
	 * Shows one state of the arrivals request: the spinner while loading, the rows, badges and
	 * empty text on success, and the error on failure.
	 */
	public final void onArrivalsState(ArrivalsState state) {
		final ShowArrivals activity = this;
		// Loading, success and failure are the only states handled; any other state throws
		// IllegalStateException.
		boolean loading = state instanceof ArrivalsState.Loading;
		// Stays 1 only when the list was showing its first row before the update; a user who
		// scrolled down keeps their position.
		int scrollToTop = 1;
		if (loading) {
			SwipeRefreshLayout refreshLayout = activity.mSwipeRefreshLayout;
			if (refreshLayout == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mSwipeRefreshLayout");
				throw null;
			}
			refreshLayout.setRefreshing(true);
		} else if (state instanceof ArrivalsState.Success) {
			SwipeRefreshLayout refreshLayout = activity.mSwipeRefreshLayout;
			if (refreshLayout == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mSwipeRefreshLayout");
				throw null;
			}
			refreshLayout.setRefreshing(false);
			List<MergedArrival> arrivals = ((ArrivalsState.Success) state).arrivals;
			activity.updateLastUpdateLabel();
			BadgeDrawable oasthBadge = activity.oasthBadge;
			if (oasthBadge == null) {
				Intrinsics.throwUninitializedPropertyAccessException("oasthBadge");
				throw null;
			}
			int oasthCount;
			// Each badge counts the arrivals that have a time from its provider. For arrivals A
			// with only an OASTH time, B with only an OSETH time and C with both, each badge shows
			// 2.
			if (arrivals != null && arrivals.isEmpty()) {
				oasthCount = 0;
			} else {
				Iterator<MergedArrival> iterator = arrivals.iterator();
				oasthCount = 0;
				while (iterator.hasNext()) {
					// The overflow check only guards a count that wraps past the int range.
					if (iterator.next().oasthTime != null && ++oasthCount < 0) {
						throw new ArithmeticException("Count overflow has happened.");
					}
				}
			}
			oasthBadge.setNumber(oasthCount);
			BadgeDrawable oasthBadgeAgain = activity.oasthBadge;
			if (oasthBadgeAgain == null) {
				Intrinsics.throwUninitializedPropertyAccessException("oasthBadge");
				throw null;
			}
			CompoundButton oasthChip = activity.oasthChip;
			if (oasthChip == null) {
				Intrinsics.throwUninitializedPropertyAccessException("chipOasth");
				throw null;
			}
			// A badge is shown only while its provider chip is checked.
			oasthBadgeAgain.setVisible(oasthChip.isChecked());
			BadgeDrawable osethBadge = activity.osethBadge;
			if (osethBadge == null) {
				Intrinsics.throwUninitializedPropertyAccessException("osethBadge");
				throw null;
			}
			int osethCount;
			if (arrivals != null && arrivals.isEmpty()) {
				osethCount = 0;
			} else {
				Iterator<MergedArrival> iterator = arrivals.iterator();
				osethCount = 0;
				while (iterator.hasNext()) {
					if (iterator.next().osethTime != null && ++osethCount < 0) {
						throw new ArithmeticException("Count overflow has happened.");
					}
				}
			}
			osethBadge.setNumber(osethCount);
			BadgeDrawable osethBadgeAgain = activity.osethBadge;
			if (osethBadgeAgain == null) {
				Intrinsics.throwUninitializedPropertyAccessException("osethBadge");
				throw null;
			}
			CompoundButton osethChip = activity.osethChip;
			if (osethChip == null) {
				Intrinsics.throwUninitializedPropertyAccessException("chipOseth");
				throw null;
			}
			osethBadgeAgain.setVisible(osethChip.isChecked());
			if (arrivals.isEmpty()) {
				TextView emptyText = activity.emptyListText;
				if (emptyText == null) {
					Intrinsics.throwUninitializedPropertyAccessException("txtEmptyList");
					throw null;
				}
				emptyText.setText(R.string.noBuses);
				// The timetable prediction below needs lineInfo and direction, so it runs only in
				// line mode; stop mode keeps the plain no-buses text.
				if (!activity.isStopView) {
					boolean mergeLines = PreferenceManager.getDefaultSharedPreferences(activity)
							.getBoolean("mergeLines", true);
					Calendar calendar = Calendar.getInstance();
					// At 14:05 this gives 840 + 5 = 845 minutes.
					int hourMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60;
					int nowMinutes = calendar.get(Calendar.MINUTE) + hourMinutes;
					// Times up to 04:30 belong to the previous service day
					if (nowMinutes <= 270) {
						nowMinutes += 1440;
					}
					TransitDao dbHelper = activity.dbHelper;
					Cursor daysCursor;
					if (!mergeLines) {
						if (dbHelper == null) {
							Intrinsics.throwUninitializedPropertyAccessException("mDbHelper");
							throw null;
						}
						LineInfo lineInfo = activity.lineInfo;
						daysCursor = dbHelper.queryDaysByLine(lineInfo.lineId);
					} else {
						if (dbHelper == null) {
							Intrinsics.throwUninitializedPropertyAccessException("mDbHelper");
							throw null;
						}
						LineInfo lineInfo = activity.lineInfo;
						int lineId = lineInfo.lineId;
						LineInfo lineInfoAgain = activity.lineInfo;
						daysCursor = dbHelper.queryDaysByLineOrPrefix(lineId, lineInfoAgain.name);
					}
					DayEntries dayEntries = ScheduleUtils.loadDayEntries(daysCursor);
					daysCursor.close();
					String[] days = dayEntries.days;
					// With no service days, no prediction is made and the plain no-buses text
					// stays.
					if (days.length > 0) {
						// The day used is the one at the position loadDayEntries marks as
						// selected.
						String day = days[dayEntries.selectedPosition];
						TransitDao dbHelperAgain = activity.dbHelper;
						Cursor timesCursor;
						if (!mergeLines) {
							if (dbHelperAgain == null) {
								Intrinsics.throwUninitializedPropertyAccessException("mDbHelper");
								throw null;
							}
							LineInfo lineInfo = activity.lineInfo;
							timesCursor = dbHelperAgain.queryMinutes(lineInfo.lineId, day, activity.direction);
						} else {
							if (dbHelperAgain == null) {
								Intrinsics.throwUninitializedPropertyAccessException("mDbHelper");
								throw null;
							}
							LineInfo lineInfo = activity.lineInfo;
							int lineId = lineInfo.lineId;
							LineInfo lineInfoAgain = activity.lineInfo;
							String lineName = lineInfoAgain.name;
							timesCursor = dbHelperAgain.queryTimes(lineId, activity.direction, lineName, day);
						}
						DepartureSchedule schedule = ScheduleUtils.createDepartureSchedule(timesCursor, activity.lineInfo, mergeLines);
						if (schedule != null) {
							int departureMinute = schedule.nextMinutes;
							// A negative nextMinutes means no upcoming departure, and the text is
							// left unchanged.
							if (departureMinute >= 0) {
								String[] directionNames = activity.getResources()
										.getStringArray(R.array.startEnd);
								String[] minuteWords = activity.getResources()
										.getStringArray(R.array.minuteMinutes);
								// For example, a departure at minute 855 seen at minute 845 gives
								// 10, which picks the plural word at index 1; exactly 1 picks
								// index 0.
								int minutesLeft = departureMinute - nowMinutes;
								TextView predictionText = activity.emptyListText;
								if (predictionText == null) {
									Intrinsics.throwUninitializedPropertyAccessException("txtEmptyList");
									throw null;
								}
								predictionText.setText(Html.fromHtml(activity.getString(R.string.noBusesMinutesPrediction,
										directionNames[activity.direction], minutesLeft,
										minuteWords[minutesLeft != 1 ? 1 : 0], schedule.nextTime)));
							}
						}
						timesCursor.close();
					}
					View emptyTextView = activity.emptyListText;
					if (emptyTextView == null) {
						Intrinsics.throwUninitializedPropertyAccessException("txtEmptyList");
						throw null;
					}
					// The listener is attached whether or not a prediction was shown.
					emptyTextView.setOnClickListener(new ArrivalsClickListener(activity, 4));
				}
			}
			RecyclerView arrivalsList = activity.arrivalsList;
			if (arrivalsList == null) {
				Intrinsics.throwUninitializedPropertyAccessException("lstArrivals");
				throw null;
			}
			LinearLayoutManager layoutManager = (LinearLayoutManager) arrivalsList.getLayoutManager();
			// Read before updateItems, so it reflects the position the user had before the new
			// rows arrived.
			if (layoutManager.findFirstVisibleItemPosition() != 0) {
				scrollToTop = 0;
			}
			ArrivalsAdapter adapter = activity.adapter;
			adapter.updateItems(arrivals);
			boolean empty = arrivals.isEmpty();
			View emptyScroll = activity.emptyScroll;
			if (!empty) {
				if (emptyScroll == null) {
					Intrinsics.throwUninitializedPropertyAccessException("scrlEmpty");
					throw null;
				}
				emptyScroll.setVisibility(View.GONE);
				if (scrollToTop != 0) {
					View listView = activity.arrivalsList;
					if (listView == null) {
						Intrinsics.throwUninitializedPropertyAccessException("lstArrivals");
						throw null;
					}
					// Posted so it runs after the list has taken in the new items, and only when
					// the list was at its top.
					listView.post(new DelayedAction(13, activity));
				}
			} else {
				if (emptyScroll == null) {
					Intrinsics.throwUninitializedPropertyAccessException("scrlEmpty");
					throw null;
				}
				emptyScroll.setVisibility(View.VISIBLE);
			}
			// The next automatic refresh is counted from the arrival of this result, not from when
			// the request was sent.
			activity.scheduleRefresh();
			SwipeRefreshLayout refreshLayoutAgain = activity.mSwipeRefreshLayout;
			if (refreshLayoutAgain == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mSwipeRefreshLayout");
				throw null;
			}
			refreshLayoutAgain.setRefreshing(false);
		} else {
			if (!(state instanceof ArrivalsState.Failure)) {
				throw new IllegalStateException();
			}
			SwipeRefreshLayout refreshLayout = activity.mSwipeRefreshLayout;
			if (refreshLayout == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mSwipeRefreshLayout");
				throw null;
			}
			refreshLayout.setRefreshing(false);
			Throwable cause = ((ArrivalsState.Failure) state).cause;
			// The error is logged with its stack trace, and the toast names only the exception's
			// class.
			Log.e("oasth", "Error retrieving arrivals", cause);
			// The label still shows the time of the failed request.
			activity.updateLastUpdateLabel();
			String message = activity.getString(R.string.errorLoading, cause.getClass().getSimpleName());
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			ArrivalsAdapter adapter = activity.adapter;
			if (adapter != null) {
				// Clearing the rows makes the error text the only content shown.
				adapter.updateItems(Collections.emptyList());
			}
			TextView emptyText = activity.emptyListText;
			if (emptyText == null) {
				Intrinsics.throwUninitializedPropertyAccessException("txtEmptyList");
				throw null;
			}
			emptyText.setText(R.string.errorLoadingLong);
			SwipeRefreshLayout refreshLayoutAgain = activity.mSwipeRefreshLayout;
			if (refreshLayoutAgain == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mSwipeRefreshLayout");
				throw null;
			}
			refreshLayoutAgain.setRefreshing(false);
			BadgeDrawable oasthBadge = activity.oasthBadge;
			if (oasthBadge == null) {
				Intrinsics.throwUninitializedPropertyAccessException("oasthBadge");
				throw null;
			}
			oasthBadge.setVisible(false);
			BadgeDrawable osethBadge = activity.osethBadge;
			if (osethBadge == null) {
				Intrinsics.throwUninitializedPropertyAccessException("osethBadge");
				throw null;
			}
			osethBadge.setVisible(false);
			View emptyScroll = activity.emptyScroll;
			if (emptyScroll == null) {
				Intrinsics.throwUninitializedPropertyAccessException("scrlEmpty");
				throw null;
			}
			emptyScroll.setVisibility(View.VISIBLE);
			// A failure also re-arms the timer, so auto-refresh keeps retrying at the same
			// interval.
			activity.scheduleRefresh();
		}
	}

	// Reschedules the automatic refresh on the main thread
	public final void scheduleRefresh() {
		// Removing first keeps at most one pending refresh, however often results or lifecycle
		// calls arrive.
		if (autoRefreshEnabled) {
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
		// Starting the activity arms the timer instead of fetching at once, so the first automatic
		// refresh comes one interval later.
		scheduleRefresh();
		super.onStart();
	}
	
	@Override
	public final void onStop() {
		// Stops automatic refreshing while the activity is not visible; onStart re-arms it.
		handler.removeCallbacks(refreshRunnable);
		super.onStop();
	}

	public final void refreshData() {
		// Set before the request, which can finish inside setValue (a source off or an answer that
		// comes before the call suspends) and must then not leave the spinner running.
		mSwipeRefreshLayout.setRefreshing(true);
		// Stamped before the request so that the success and failure branches can both show it.
		lastUpdated = Calendar.getInstance().getTime();
		// The chip states are read at call time, so a chip toggle takes effect in the request it
		// triggers.
		viewModel.getState().setValue(new FetchTask(stopInfo, lineInfo,
				oasthChip.isChecked(), osethChip.isChecked()));
	}

	@Override
	public final void onRefresh() {
		refreshData();
	}

}
