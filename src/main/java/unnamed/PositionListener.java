/*
 * Each location fix updates the KontinesStaseis activity's shared fields, then shows the fix's
 * accuracy and refreshes the nearby stops, in that order.
 */
package unnamed;

import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.KontinesStaseis;

/**
 * A location provider's updates for KontinesStaseis (kind 0 network, 1 GPS): each fix becomes the
 * device position and refreshes the stops near it.
 */
public final class PositionListener implements LocationListener {
    public final KontinesStaseis activity;
    public final int kind;

    public PositionListener(KontinesStaseis activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onLocationChanged(Location location) {
        activity.lastLocation = location;
        // The field model is built from this fix's position and altitude, with the current time in
        // milliseconds, and stored on the activity next to the fix.
        activity.geomagneticField = new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(), (float) location.getAltitude(),
                System.currentTimeMillis());
        // Location accuracy is in meters, and Math.round makes it a whole number; for example,
        // 12.6 shows as 13.
        activity.statusText.setText(activity.getString(R.string.locationAccuracy, Math.round(location.getAccuracy())));
        activity.refreshNearbyStops(location);
    }

    /**
     * Provider status and on/off changes are ignored; only new fixes do anything.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
