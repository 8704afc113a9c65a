/*
 * Holds one arrival row's four text views and passes a tap on the row to the adapter's
 * arrivalsSource. appendDeparture adds one source's minutes at a time, so each value keeps its own
 * colour.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;
import com.norlatia.oasth.R;

/**
 * One arrival row: vehicle, line, route and the minutes of either source.
 */
public final class ArrivalViewHolder extends RecyclerView.ViewHolder {
	public final ArrivalsAdapter adapter;
	public final TextView vehicleText;
	public final TextView lineNameText;
	public final TextView routeNameText;
	public final TextView arrivalsTimeText;

	public ArrivalViewHolder(ArrivalsAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		vehicleText = itemView.findViewById(R.id.txtVehicle);
		lineNameText = itemView.findViewById(R.id.txtLineName);
		routeNameText = itemView.findViewById(R.id.txtRouteName);
		arrivalsTimeText = itemView.findViewById(R.id.txtArrivalTime);
		// The position is read when the row is tapped, so it follows the row after list updates.
		itemView.setOnClickListener(view -> {
			int position = getBindingAdapterPosition();
			// While the row is being removed or the adapter is changing, the position is
			// NO_POSITION and the tap is ignored.
			if (position != RecyclerView.NO_POSITION) {
				// The item comes from adapter.items, the list the adapter shows now.
				adapter.arrivalsSource.onArrivalClick(adapter.items.get(position));
			}
		});
	}

	/** Appends the minutes of one source in the colour the theme attribute gives. */
	public final void appendDeparture(SpannableStringBuilder text, ArrivalTime time, @AttrRes int colorAttr) {
		// The span runs from the old end to the new end, so only the digits just appended get the
		// colour. For example, with "5 " already present and 12 appended, it covers positions 2 to
		// 4.
		int start = text.length();
		text.append(String.valueOf(time.minutes));
		// With SPAN_EXCLUSIVE_EXCLUSIVE, text appended later does not take this colour.
		text.setSpan(new ForegroundColorSpan(MaterialColors.getColor(itemView, colorAttr)), start, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
