/*
 * Turns clicks on the arrivals screen into navigation or a re-sort, reading and writing state held
 * on the ShowArrivals instance passed in. The kind given at construction fixes which branch every
 * click takes, so one instance serves one control. Sorting updates the screen's sort column and
 * direction, refreshes the headers, pushes the settings into the adapter and then queues follow-up
 * work on the list view.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.ShowArrivals;
import com.norlatia.oasth.activities.ShowLineTimes;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * One listener for several ShowArrivals controls, chosen by kind. Kinds 0 and 3 open station info,
 * 1 opens the line with the stop highlighted, 2 sorts by a tapped column header, and others open
 * line times.
 */
public final class ArrivalsClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; selects the switch branch in onClick.
     */
    public final int kind;
    public final ShowArrivals arrivals;

    public ArrivalsClickListener(ShowArrivals arrivals, int kind) {
        this.kind = kind;
        this.arrivals = arrivals;
    }

    @Override
    public final void onClick(View view) {
        ArrivalsAdapter adapter;
        int kind = this.kind;
        ShowArrivals showArrivals = this.arrivals;
        switch (kind) {
            case 0:
                Stop stop = showArrivals.stopInfo;
                // stopInfo is a late-set property; reading it while unset fails with an error
                // naming it rather than a bare null dereference further on.
                if (stop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stasi");
                    throw null;
                }
                stop.openStationInfo(-1);
                return;
            case 1:
                LineInfo lineInfo = showArrivals.lineInfo;
                // Fails fast with a NullPointerException if lineInfo is unset.
                lineInfo.getClass();
                Stop stop2 = showArrivals.stopInfo;
                if (stop2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stasi");
                    throw null;
                }
                lineInfo.openLine(stop2.rowId, -1);
                return;
            case 2:
                // The cast assumes this listener is only attached to the TextView column headers.
                TextView textView = (TextView) view;
                int id2 = textView.getId();
                int column = -1;
                if (id2 != R.id.txtLeoforeio) {
                    if (id2 == R.id.txtAfiksiSe) {
                        column = 1;
                    } else if (id2 == R.id.txtOraAfiksis) {
                        column = 2;
                    } else {
                        AppHttpFactory.throwIllegalState("Invalid clicked column");
                        return;
                    }
                } else {
                    column = 0;
                }
                // Tapping the current sort column flips its direction; tapping another column
                // selects it ascending. Example: column 1 ascending, tap column 1 gives
                // descending; then tap column 2 gives column 2 ascending.
                if (showArrivals.sortColumn == column) {
                    showArrivals.sortAscending = !showArrivals.sortAscending;
                } else {
                    showArrivals.sortColumn = column;
                    showArrivals.sortAscending = true;
                }
                showArrivals.updateColumnHeaders();
                adapter = showArrivals.adapter;
                int sortColumn = showArrivals.sortColumn;
                boolean ascending = showArrivals.sortAscending;
                // The new mode and direction are stored on the adapter before updateItems receives
                // a fresh copy of its own current items.
                adapter.sortMode = sortColumn;
                adapter.ascending = ascending;
                List list = adapter.items;
                adapter.updateItems(new ArrayList(list));
                View view2 = showArrivals.arrivalsList;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("lstArrivals");
                    throw null;
                }
                // View.post queues the action on the UI thread to run after this click handler
                // returns.
                view2.post(new DelayedAction(13, showArrivals));
                return;
            case 3:
                Stop stop3 = showArrivals.stopInfo;
                if (stop3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stasi");
                    throw null;
                }
                stop3.openStationInfo(-1);
                return;
            default:
                LineInfo lineInfo2 = showArrivals.lineInfo;
                Context context = lineInfo2.context;
                // Any other kind opens line times for the screen's line, passing its id as the
                // busId extra.
                Intent intent = new Intent(context, ShowLineTimes.class);
                intent.putExtra("busId", lineInfo2.lineId);
                context.startActivity(intent);
        }
    }
}
