package unnamed;

import androidx.appcompat.app.ActionBar;

import com.norlatia.oasth.activities.ShowStaseisMap;

/**
 * The direction list in the line map's action bar. Position 0 is going and 1 returning; a circle
 * line lists only position 0.
 */
public final class MapDirectionListener implements ActionBar.OnNavigationListener {
    public final ShowStaseisMap target;

    public MapDirectionListener(ShowStaseisMap target) {
        this.target = target;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        return onDirectionSelected(itemPosition);
    }

    public boolean onDirectionSelected(int position) {
        int current = target.currentSelection;
        // Switching from 0 to 1 is skipped when direction 1 is already highlighted; any other pair
        // of values is left unhandled.
        if (current == 0 && position == 1 && target.highlightDirection != 1) {
            target.loadStopData(1);
            return true;
        } else if (current != 1 || position != 0) return false;
        else {
            target.loadStopData(0);
            return true;
        }
    }
}
