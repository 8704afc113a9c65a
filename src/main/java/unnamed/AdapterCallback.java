package unnamed;

import com.norlatia.oasth.activities.ShowArrivals;

/**
 * What a tap on an arrival row does. In a line view it opens the line with the stop highlighted
 * and the tapped vehicle followed, which ShowLineInfo hands on to the stop and back to the arrivals
 * as the highlighted vehicle. A stop view knows no line, so a tap there does nothing.
 */
public final class AdapterCallback {
	public final ShowArrivals activity;

	public AdapterCallback(ShowArrivals activity) {
		this.activity = activity;
	}

	public final void onArrivalClick(MergedArrival arrival) {
		if (activity.lineInfo != null) {
			activity.lineInfo.openLine(activity.stopInfo.rowId, arrival.vehicleId);
		}
	}
}
