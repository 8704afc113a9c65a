package unnamed;

import com.norlatia.oasth.activities.ShowArrivals;

/**
 * A Runnable posted to run after the current pass of the message queue; kind picks the action
 * and target is what it acts on.
 */
public final class DelayedAction implements Runnable {
	public final int kind;
	public final Object target;

	public DelayedAction(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 2:
			// While the bus positions are shown, reload them and come back after
			// BusOverlay.refreshIntervalMs
			if (((BusOverlay) target).visible) {
				((BusOverlay) target).refresh();
				((BusOverlay) target).handler.postDelayed(this, BusOverlay.refreshIntervalMs);
			}
			break;
		case 13:
			// After a new sort or a refresh, the arrivals list goes back to its first row
			((ShowArrivals) target).arrivalsList.scrollToPosition(0);
			break;
		}
	}
}
