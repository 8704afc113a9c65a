package unnamed;

import android.view.View;

import com.norlatia.oasth.activities.ShowStaseisMap;

/**
 * The line map's previous (kind 0) and next (kind 1) stop buttons. They stop at the first and
 * the last stop.
 */
public final class StopNavigationListener implements View.OnClickListener {
    public final ShowStaseisMap map;
    public final int kind;

    public StopNavigationListener(ShowStaseisMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MarkerBubbleOverlay stops = map.stopsOverlay;
        // Nothing to move through until the stops are loaded.
        if (stops == null || stops.size() == 0) return;
        int index = map.currentStopIndex + (kind == 0 ? -1 : 1);
        if (index < 0 || index >= stops.size()) return;
        showStop(map, index, true);
    }

    /**
     * Makes the stop at index the current one: selected with its bubble, named in the label as
     * "5/12 name", and centred on the map when center is set.
     */
    public static void showStop(ShowStaseisMap map, int index, boolean center) {
        MarkerBubbleOverlay stops = map.stopsOverlay;
        map.currentStopIndex = index;
        stops.selectedIndex = index;
        if (center) {
            map.mapView.getController().setCenter(stops.getItem(index).getPoint());
        }
        map.stopLabel.setText((index + 1) + "/" + map.stopIndexes.length + " " + stops.getItem(index).getTitle());
        map.mapView.invalidate();
    }
}
