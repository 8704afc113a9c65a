/*
 * DiffUtil calls these methods to diff two arrival lists. The sizes bound the positions, items are
 * matched by vehicle ID, and matched pairs are compared with MergedArrival.equals.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two arrival lists: a row is the same vehicle, and unchanged when all its values match.
 */
public final class ArrivalDiffCallback extends DiffUtil.Callback {
	public final List<MergedArrival> oldItems;
	public final List<MergedArrival> newItems;

	public ArrivalDiffCallback(List<MergedArrival> oldItems, List<MergedArrival> newItems) {
		this.oldItems = oldItems;
		this.newItems = newItems;
	}

	@Override
	public final int getOldListSize() {
		return oldItems.size();
	}

	@Override
	public final int getNewListSize() {
		return newItems.size();
	}

	@Override
	public final boolean areItemsTheSame(int oldPosition, int newPosition) {
		// A vehicle whose minutes change stays the same item, so it is updated in place rather
		// than removed and inserted.
		return oldItems.get(oldPosition).vehicleId == newItems.get(newPosition).vehicleId;
	}

	@Override
	public final boolean areContentsTheSame(int oldPosition, int newPosition) {
		// DiffUtil calls this only for pairs that matched by vehicle; false sends a change event
		// for that row.
		return oldItems.get(oldPosition).equals(newItems.get(newPosition));
	}
}
