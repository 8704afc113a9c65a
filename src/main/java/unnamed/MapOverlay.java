/*
 * Invisible osmdroid overlay that clears every selection on the map activity when the map gets a
 * single tap, then redraws the map.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.norlatia.oasth.activities.ShowStaseisMap;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public final class MapOverlay extends Overlay {

  public final ShowStaseisMap mapActivity;

  public MapOverlay(ShowStaseisMap mapActivity, ShowStaseisMap context) {
    super(context);
    this.mapActivity = mapActivity;
  }

  @Override
  public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
  }

  @Override
  public final boolean onSingleTapUp(MotionEvent event, MapView mapView) {
    mapActivity.markerOverlay.unSetFocusedItem();

    // Integer.MIN_VALUE is the no-selection index for both the bus and stops overlays, and
    // invalidate() redraws the map.
    mapActivity.busOverlay.selectedIndex = Integer.MIN_VALUE;
    mapActivity.stopsOverlay.selectedIndex = Integer.MIN_VALUE;
    mapActivity.mapView.invalidate();

    // The superclass decides whether the tap counts as handled.
    return super.onSingleTapUp(event, mapView);
  }
}
