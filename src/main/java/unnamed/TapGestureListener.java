package unnamed;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Gesture listener of the line map's user markers and bus positions: a tap is taken, so the
 * overlay focuses or selects the item; a long press is not.
 */
public final class TapGestureListener implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {

    @Override
    public boolean onItemSingleTapUp(int index, OverlayItem item) {
        return true;
    }

    @Override
    public boolean onItemLongPress(int index, OverlayItem item) {
        return false;
    }
}
