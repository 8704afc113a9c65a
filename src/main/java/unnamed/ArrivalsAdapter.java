/*
 * Feeds a RecyclerView with one row per MergedArrival, showing vehicle, line, route and up to two
 * arrival times from the OASTH and OSETH sources. updateItems sorts new data with an
 * ArrivalComparator built from this adapter, diffs it against the current list and swaps it in.
 * RecyclerView then calls onCreateViewHolder and onBindViewHolder for the affected rows, and the
 * row whose vehicle matches vehicleId gets a highlighted background.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatia.oasth.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class ArrivalsAdapter extends RecyclerView.Adapter<ArrivalViewHolder> {
	public final int vehicleId;
	/**
	 * Replaced as a whole by updateItems and never changed in place; it starts empty, so
	 * getItemCount is 0 before the first update.
	 */
	public List<MergedArrival> items;
	public final AdapterCallback arrivalsSource;

	/**
	 * Only updateItems sorts, so changing sortMode or ascending does not reorder the rows already
	 * shown until the next update.
	 */
	public boolean ascending;
	public int sortMode;

	public ArrivalsAdapter(int sortMode, boolean ascending, int vehicleId,
	                       AdapterCallback arrivalsSource) {
		this.sortMode = sortMode;
		this.ascending = ascending;
		this.vehicleId = vehicleId;
		this.arrivalsSource = arrivalsSource;

		this.items = new ArrayList<>();
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final void onBindViewHolder(ArrivalViewHolder viewHolder, int position) {
		MergedArrival arrival = items.get(position);
		TextView routeNameText = viewHolder.routeNameText;
		// A null entry leaves the recycled row showing whatever it was last bound to.
		if (arrival != null) {
			int vehicleId = arrival.vehicleId;
			TextView vehicleText = viewHolder.vehicleText;
			vehicleText.setText(String.valueOf(vehicleId));

			String lineName = arrival.lineName;
			if (lineName == null) {
				lineName = "-";
			}
			TextView lineNameText = viewHolder.lineNameText;
			lineNameText.setText(lineName);

			String routeName = arrival.routeName;
			if (routeName == null) {
				routeName = "-";
			}
			routeNameText.setText(routeName);

			SpannableStringBuilder arrivalsText = new SpannableStringBuilder();
			TextView arrivalsTime = viewHolder.arrivalsTimeText;
			ArrivalTime oasth = arrival.oasthTime;
			ArrivalTime oseth = arrival.osethTime;

			Pair<ArrivalTime, ArrivalTime> departures;
			// Orders the two sources so the first holds the fewer minutes, with ties going to
			// OASTH; for example, OASTH 5 and OSETH 3 give (OSETH 3, OASTH 5).
			if (oasth != null && oseth != null) {
				departures = Integer.compare(oasth.minutes, oseth.minutes) <= 0
						? new Pair<>(oasth, oseth)
						: new Pair<>(oseth, oasth);
			} else if (oasth != null) {
				departures = new Pair<>(oasth, null);
			} else if (oseth != null) {
				departures = new Pair<>(oseth, null);
			} else {
				AppHttpFactory.throwIllegalState(
						"Both OASTH and OSETH arrivals are null");
				return;
			}

			ArrivalTime primaryDeparture = departures.first;
			ArrivalTime nextDeparture = departures.second;

			Integer deltaAhead = nextDeparture != null ? nextDeparture.minutes - primaryDeparture.minutes : null;

			// Times at most one minute apart collapse into the earlier one, in the primary text
			// color. With 3 and 7 minutes the gap is 4, so the later time shows, then a dash, then
			// the earlier one.
			if (deltaAhead != null && deltaAhead <= 1) {
				viewHolder.appendDeparture(arrivalsText, primaryDeparture, android.R.attr.textColorPrimary);
			} else {
				if (nextDeparture != null) {
					viewHolder.appendDeparture(arrivalsText, nextDeparture, nextDeparture.colorAttr);
					arrivalsText.append(" - ");
				}

				viewHolder.appendDeparture(arrivalsText, primaryDeparture, primaryDeparture.colorAttr);
			}
			arrivalsTime.setText(new SpannedString(arrivalsText));
			routeNameText.setSelected(true);

			// highlight the row of the selected vehicle
			if (vehicleId == viewHolder.adapter.vehicleId) {
				viewHolder.itemView.setBackgroundColor(0x80646464);
			} else {
				// Resetting is needed because views are recycled; without it a reused row would
				// keep the highlight from another vehicle.
				viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	public final ArrivalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_afiksi_grammon, parent, false);
		return new ArrivalViewHolder(this, Objects.requireNonNull(rowView));
	}

	public final void updateItems(List<MergedArrival> newItems) {
		newItems = CollectionsKt.sortedWith(newItems, new ArrivalComparator(this));
		ArrivalDiffCallback callback = new ArrivalDiffCallback(items, newItems);

		DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
		// The swap must come after the diff is computed from the old list and before dispatch,
		// because the notify calls it triggers make RecyclerView read items at the new positions.
		items = newItems;
		result.dispatchUpdatesTo(this);
	}
}
