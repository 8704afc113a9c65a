package unnamed;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * A tap on a stop marker makes it the current stop: its bubble (drawn by MarkerBubbleOverlay)
 * and its name in the label.
 */
public final class StopFocusListener implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {
    public final StopsMapTask task;

    public StopFocusListener(StopsMapTask task) {
        this.task = task;
    }

    @Override
    public boolean onItemSingleTapUp(int index, OverlayItem item) {
        StopNavigationListener.showStop(task.map, index, false);
        return true;
    }

    @Override
    public boolean onItemLongPress(int index, OverlayItem item) {
        return false;
    }
}
