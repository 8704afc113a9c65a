package unnamed;

import android.os.Handler;

import com.norlatia.oasth.activities.ShowStaseisMap;

import java.util.ArrayList;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * The line map's live bus positions. While active, refreshAction reloads them every
 * refreshIntervalMs milliseconds; a tap on a bus shows its bubble.
 */
public final class BusOverlay extends MarkerBubbleOverlay {
    /** Milliseconds between two refreshes. */
    public static int refreshIntervalMs = 10000;

    public ShowStaseisMap activity;
    public MapView mapView;
    /** The line code, the last part of the bus positions URL. */
    public int lineId;
    /** The direction shown: 1 asks for the return trip, any other value for the outward one. */
    public int direction;
    /** Subway lines have no bus positions. */
    public boolean subway;
    /** True while a BusPositionsTask runs. */
    public boolean loading;
    /** True while the layer is switched on. */
    public boolean visible;
    public boolean drawEnabled;
    public ResponseCleaner responseCleaner;
    public Handler handler;
    public Runnable refreshAction;

    public BusOverlay(ShowStaseisMap activity, ArrayList<OverlayItem> items, OnItemGestureListener<OverlayItem> listener) {
        super(activity, items, listener);
        showBubble = true;
    }

    /** Shows or hides the layer and starts or stops its periodic refresh. */
    public final void setActive(boolean active) {
        visible = active;
        setEnabled(active && drawEnabled);
        handler.removeCallbacks(refreshAction);
        if (active && !subway) {
            handler.postDelayed(refreshAction, refreshIntervalMs);
        }
    }

    /** Loads the current positions; the task gives way to one that is still running. */
    public final void refresh() {
        if (!subway) {
            new BusPositionsTask(this).execute(responseCleaner);
        }
    }
}
