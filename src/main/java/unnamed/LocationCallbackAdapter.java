package unnamed;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;
import com.norlatia.oasth.activities.ShowStasiInfo;

/**
 * Receives the last known location of ShowStasiInfo's location client. A null location (no fix
 * yet) leaves the screen as it is.
 */
public final class LocationCallbackAdapter implements OnSuccessListener<Location> {
    public final ShowStasiInfo activity;

    public LocationCallbackAdapter(ShowStasiInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            activity.lastLocation = location;
            activity.updateDistanceText();
        }
    }
}
