package unnamed;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.ShowArrivals;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * One Mapper whose behaviour is picked by kind; payload must have the type that case casts it to,
 * or apply throws ClassCastException.
 */
public final class MultiFunction implements Mapper
{

  public final int kind;
  public final Object payload;

  public MultiFunction(int kind, Object payload)
  {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final Object apply(Object input)
  {
    // Kinds 0 to 4 have their own cases; any other kind treats payload as a Sink and input as the
    // value to pass on.
    switch (this.kind)
    {
      case 0:
      { CollectionView collection = (CollectionView) this.payload;
        // A collection that contains itself is printed as a placeholder rather than recursing into
        // its own string form.
        return input == collection ? "(this Collection)" : String.valueOf(input);
      }
      case 1:
      { ArrivalsRepository repository = (ArrivalsRepository) this.payload;
        FetchTask flow = (FetchTask) input;
        ArrivalsFlow processedFlow = new ArrivalsFlow(flow, repository, null);
        ArrivalsLiveData liveData = new ArrivalsLiveData();
        SiteParser jobKey = SiteParser.INSTANCE;
        ExceptionHandler handler = new SwallowingErrorHandler(null);
        Dispatcher dispatcher = DispatcherProvider.INSTANCE;
        // The handler is attached before the lookup, so the lookup runs on the context that
        // already holds it.
        ContextNode emptyScope = RuntimeUtils.createContext(Global.INSTANCE.scope, EmptyContext.INSTANCE);
        ContextNode contextWithHandler = emptyScope.withHandler(handler);
        ContextNode context;
        // An ErrorHandler is added only when no element is registered under the SiteParser key.
        if (contextWithHandler.find(jobKey) == null) {
          context = contextWithHandler.withHandler(new ErrorHandler(null));
        } else {
          context = contextWithHandler;
        }
        ArrivalsCollector collector = new ArrivalsCollector(liveData, processedFlow, new RetryWrapper(context), new StateCallback(0, liveData));
        // The live data keeps the collector as its job, so both refer to each other once apply
        // returns.
        liveData.job = collector;
        return liveData;
      }
      case 2:
        // Input must be an Integer; a null input throws when it is unboxed.
        return ((Resolver) this.payload).resolve((Integer) input);
      case 3:
      { DefaultFactoryProducer producer = (DefaultFactoryProducer) this.payload;
        return producer.create();
      }
      case 4:
      { ShowArrivals activity = (ShowArrivals) this.payload;
        ArrivalsState state = (ArrivalsState) input;
        // Loading, success and failure are the only states handled; any other state throws
        // ParseErrorException.
        boolean loading = RuntimeUtils.areEqual(state, ArrivalsLoading.INSTANCE);
        int scrollToTop = 1;
        if (loading) {
          SwipeRefreshLayout refreshLayout = activity.mSwipeRefreshLayout;
          if (refreshLayout == null) {
            RuntimeUtils.throwUninitialized("mSwipeRefreshLayout");
            throw null;
          }
          refreshLayout.setRefreshing(true);
        } else if (state instanceof ArrivalsSuccess) {
          SwipeRefreshLayout refreshLayout = activity.mSwipeRefreshLayout;
          if (refreshLayout == null) {
            RuntimeUtils.throwUninitialized("mSwipeRefreshLayout");
            throw null;
          }
          refreshLayout.setRefreshing(false);
          List arrivals = ((ArrivalsSuccess) state).arrivals;
          activity.updateLastUpdateLabel();
          CountBadge oasthBadge = activity.oasthBadge;
          if (oasthBadge == null) {
            RuntimeUtils.throwUninitialized("oasthBadge");
            throw null;
          }
          int oasthCount;
          // Counts entries with an OASTH time; if the count passes Integer.MAX_VALUE, it wraps
          // negative and throws instead.
          if (arrivals != null && arrivals.isEmpty()) {
            oasthCount = 0;
          } else {
            Iterator iterator = arrivals.iterator();
            oasthCount = 0;
            while (iterator.hasNext()) {
              if (((ArrivalEntry) iterator.next()).oasthTime != null && ++oasthCount < 0) {
                throw new ArithmeticException("Count overflow has happened.");
              }
            }
          }
          oasthBadge.setCount(oasthCount);
          CountBadge oasthBadgeAgain = activity.oasthBadge;
          if (oasthBadgeAgain == null) {
            RuntimeUtils.throwUninitialized("oasthBadge");
            throw null;
          }
          CompoundButton oasthChip = activity.oasthChip;
          if (oasthChip == null) {
            RuntimeUtils.throwUninitialized("chipOasth");
            throw null;
          }
          // The count is always updated, but the badge shows only while its chip is checked.
          oasthBadgeAgain.setVisible(oasthChip.isChecked());
          CountBadge osethBadge = activity.osethBadge;
          if (osethBadge == null) {
            RuntimeUtils.throwUninitialized("osethBadge");
            throw null;
          }
          int osethCount;
          if (arrivals != null && arrivals.isEmpty()) {
            osethCount = 0;
          } else {
            Iterator iterator = arrivals.iterator();
            osethCount = 0;
            while (iterator.hasNext()) {
              if (((ArrivalEntry) iterator.next()).osethTime != null && ++osethCount < 0) {
                throw new ArithmeticException("Count overflow has happened.");
              }
            }
          }
          osethBadge.setCount(osethCount);
          CountBadge osethBadgeAgain = activity.osethBadge;
          if (osethBadgeAgain == null) {
            RuntimeUtils.throwUninitialized("osethBadge");
            throw null;
          }
          CompoundButton osethChip = activity.osethChip;
          if (osethChip == null) {
            RuntimeUtils.throwUninitialized("chipOseth");
            throw null;
          }
          osethBadgeAgain.setVisible(osethChip.isChecked());
          if (arrivals.isEmpty()) {
            TextView emptyText = activity.emptyListText;
            if (emptyText == null) {
              RuntimeUtils.throwUninitialized("txtEmptyList");
              throw null;
            }
            emptyText.setText(R.string.noBuses);
            // The timetable-based prediction is only built for line views, not stop views.
            if (!activity.isStopView) {
              boolean mergeLines = PreferenceManager.getDefaultSharedPreferences(activity)
                      .getBoolean("mergeLines", true);
              Calendar calendar = Calendar.getInstance();
              // Fields 11 and 12 are HOUR_OF_DAY and MINUTE; at 14:05 this gives 840 + 5 = 845
              // minutes.
              int hourMinutes = calendar.get(11) * 60;
              int nowMinutes = calendar.get(12) + hourMinutes;
              // Times up to 04:30 belong to the previous service day
              if (nowMinutes <= 270) {
                // For example, 02:10 is 130 and becomes 1570, counted from the previous midnight.
                nowMinutes += 1440;
              }
              DatabaseHelper dbHelper = activity.dbHelper;
              Cursor daysCursor;
              if (!mergeLines) {
                if (dbHelper == null) {
                  RuntimeUtils.throwUninitialized("mDbHelper");
                  throw null;
                }
                LineInfo lineInfo = activity.lineInfo;
                daysCursor = dbHelper.queryDaysByLine(lineInfo.lineId);
              } else {
                if (dbHelper == null) {
                  RuntimeUtils.throwUninitialized("mDbHelper");
                  throw null;
                }
                LineInfo lineInfo = activity.lineInfo;
                int lineId = lineInfo.lineId;
                LineInfo lineInfoAgain = activity.lineInfo;
                daysCursor = dbHelper.queryDaysByLineOrPrefix(lineId, lineInfoAgain.lineName);
              }
              DayEntries dayEntries = FontFileUtil.loadDayEntries(daysCursor);
              // The day cursor is closed as soon as its rows are loaded, before the times query
              // opens.
              daysCursor.close();
              String[] days = (String[]) dayEntries.items;
              // With no day rows, no prediction text is set, but the click listener below is still
              // attached.
              if (days.length > 0) {
                String day = days[dayEntries.index];
                DatabaseHelper dbHelperAgain = activity.dbHelper;
                Cursor timesCursor;
                if (!mergeLines) {
                  if (dbHelperAgain == null) {
                    RuntimeUtils.throwUninitialized("mDbHelper");
                    throw null;
                  }
                  LineInfo lineInfo = activity.lineInfo;
                  timesCursor = dbHelperAgain.queryMinutes(lineInfo.lineId, day, activity.direction);
                } else {
                  if (dbHelperAgain == null) {
                    RuntimeUtils.throwUninitialized("mDbHelper");
                    throw null;
                  }
                  LineInfo lineInfo = activity.lineInfo;
                  int lineId = lineInfo.lineId;
                  LineInfo lineInfoAgain = activity.lineInfo;
                  String lineName = lineInfoAgain.lineName;
                  timesCursor = dbHelperAgain.queryTimes(lineId, activity.direction, lineName, day);
                }
                DepartureSchedule schedule = FontFileUtil.loadDepartureSchedule(timesCursor, activity.lineInfo, mergeLines);
                if (schedule != null) {
                  int departureMinute = schedule.departureMinute;
                  // Only a non-negative departure minute produces a prediction; otherwise the
                  // plain "no buses" text stays.
                  if (departureMinute >= 0) {
                    String[] strings = activity.getResources()
                            .getStringArray(R.array.startEnd);
                    String[] times = activity.getResources()
                            .getStringArray(R.array.minuteMinutes);
                    // Departure at 900 with now at 845 gives 55 minutes left.
                    int minutesLeft = departureMinute - nowMinutes;
                    TextView predictionText = activity.emptyListText;
                    if (predictionText == null) {
                      RuntimeUtils.throwUninitialized("txtEmptyList");
                      throw null;
                    }
                    predictionText.setText(Html.fromHtml(activity.getString(R.string.noBusesMinutesPrediction,
                            strings[activity.direction], Integer.valueOf(minutesLeft),
                            times[minutesLeft != 1 ? 1 : 0], schedule.departureTime)));
                  }
                }
                timesCursor.close();
              }
              View emptyTextView = activity.emptyListText;
              if (emptyTextView == null) {
                RuntimeUtils.throwUninitialized("txtEmptyList");
                throw null;
              }
              emptyTextView.setOnClickListener(new ArrivalsClickListener(activity, 4));
            }
          }
          RecyclerView arrivalsList = activity.arrivalsList;
          if (arrivalsList == null) {
            RuntimeUtils.throwUninitialized("lstArrivals");
            throw null;
          }
          LinearLayoutManager layoutManager = (LinearLayoutManager) arrivalsList.getLayoutManager();
          View firstVisible = layoutManager.N0(0, layoutManager.v(), false);
          // Position is -1 when no child is visible; the list is scrolled back to the top only if
          // it was already showing position 0.
          if ((firstVisible == null ? -1 : ViewPositions.layoutPositionOf(firstVisible)) != 0) {
            scrollToTop = 0;
          }
          ArrivalsAdapter adapter = activity.adapter;
          adapter.updateItems(arrivals);
          boolean empty = arrivals.isEmpty();
          View emptyScroll = activity.emptyScroll;
          if (!empty) {
            if (emptyScroll == null) {
              RuntimeUtils.throwUninitialized("scrlEmpty");
              throw null;
            }
            // 8 is View.GONE and 0 is View.VISIBLE.
            emptyScroll.setVisibility(8);
            if (scrollToTop != 0) {
              View listView = activity.arrivalsList;
              if (listView == null) {
                RuntimeUtils.throwUninitialized("lstArrivals");
                throw null;
              }
              listView.post(new ScrollRunnable(layoutManager, activity, 11, false));
            }
          } else {
            if (emptyScroll == null) {
              RuntimeUtils.throwUninitialized("scrlEmpty");
              throw null;
            }
            emptyScroll.setVisibility(0);
          }
          // A refresh is scheduled after both success and failure, never while loading.
          activity.scheduleRefresh();
          SwipeRefreshLayout refreshLayoutAgain = activity.mSwipeRefreshLayout;
          if (refreshLayoutAgain == null) {
            RuntimeUtils.throwUninitialized("mSwipeRefreshLayout");
            throw null;
          }
          refreshLayoutAgain.setRefreshing(false);
        } else {
          if (!(state instanceof ArrivalsFailure)) {
            throw new ParseErrorException();
          }
          SwipeRefreshLayout refreshLayout = activity.mSwipeRefreshLayout;
          if (refreshLayout == null) {
            RuntimeUtils.throwUninitialized("mSwipeRefreshLayout");
            throw null;
          }
          refreshLayout.setRefreshing(false);
          Throwable cause = ((ArrivalsFailure) state).cause;
          Log.e("oasth", "Error retrieving arrivals", cause);
          activity.updateLastUpdateLabel();
          String message = activity.getString(R.string.errorLoading, cause.getClass().getSimpleName());
          // Duration 0 is Toast.LENGTH_SHORT.
          Toast.makeText(activity, message, 0).show();
          ArrivalsAdapter adapter = activity.adapter;
          // The adapter is the one view reference here that is allowed to be null.
          if (adapter != null) {
            adapter.updateItems(EmptyItemList.INSTANCE);
          }
          TextView emptyText = activity.emptyListText;
          if (emptyText == null) {
            RuntimeUtils.throwUninitialized("txtEmptyList");
            throw null;
          }
          emptyText.setText(R.string.errorLoadingLong);
          SwipeRefreshLayout refreshLayoutAgain = activity.mSwipeRefreshLayout;
          if (refreshLayoutAgain == null) {
            RuntimeUtils.throwUninitialized("mSwipeRefreshLayout");
            throw null;
          }
          refreshLayoutAgain.setRefreshing(false);
          CountBadge oasthBadge = activity.oasthBadge;
          if (oasthBadge == null) {
            RuntimeUtils.throwUninitialized("oasthBadge");
            throw null;
          }
          // On failure both badges are hidden, whatever their chips' state.
          oasthBadge.setVisible(false);
          CountBadge osethBadge = activity.osethBadge;
          if (osethBadge == null) {
            RuntimeUtils.throwUninitialized("osethBadge");
            throw null;
          }
          osethBadge.setVisible(false);
          View emptyScroll = activity.emptyScroll;
          if (emptyScroll == null) {
            RuntimeUtils.throwUninitialized("scrlEmpty");
            throw null;
          }
          emptyScroll.setVisibility(0);
          activity.scheduleRefresh();
        }
        // Case 4 and the default case return a fixed instance in place of a result.
        return LegacyFactory.INSTANCE;
      }
      default:
      { Sink sink = (Sink) this.payload;
        sink.accept(input);
        return LegacyFactory.INSTANCE;
      }
    }
  }
}
