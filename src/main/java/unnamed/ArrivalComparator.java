package unnamed;

import java.util.Comparator;

/**
 * Orders the rows by the adapter's sort column: 0 by vehicle, 1 by line then route, 2 by the
 * earlier of the two times. A descending sort reverses the order.
 */
public final class ArrivalComparator implements Comparator<MergedArrival> {
	public final ArrivalsAdapter adapter;

	public ArrivalComparator(ArrivalsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final int compare(MergedArrival a, MergedArrival b) {
		int result;
		switch (adapter.sortMode) {
		case 0:
			result = Integer.compare(a.vehicleId, b.vehicleId);
			break;
		case 1:
			result = String.valueOf(a.lineName).compareTo(String.valueOf(b.lineName));
			if (result == 0) {
				result = String.valueOf(a.routeName).compareTo(String.valueOf(b.routeName));
			}
			break;
		default:
			result = Integer.compare(earliest(a), earliest(b));
		}
		return adapter.ascending ? result : -result;
	}

	private static int earliest(MergedArrival arrival) {
		if (arrival.oasthTime == null) {
			return arrival.osethTime.minutes;
		}
		return arrival.osethTime == null ? arrival.oasthTime.minutes
				: Math.min(arrival.oasthTime.minutes, arrival.osethTime.minutes);
	}
}
