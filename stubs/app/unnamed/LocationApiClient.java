package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Stand-in for Play services' location client (the API client and the fused location provider),
 * a device service that can't run here. It gives the same callbacks from the platform's
 * LocationManager: connected, location updates and the last known location.
 */
public final class LocationApiClient implements android.location.LocationListener {
    public final LocationManager manager;
    public final Handler handler;
    public final GoogleApiClient.ConnectionCallbacks callbacks;
    public LocationListener listener;
    public boolean connected;

    public LocationApiClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
    }

    /**
     * SUCCESS when the device has a location service, SERVICE_MISSING otherwise.
     */
    public static int isAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    /**
     * Connecting is asynchronous: onConnected comes later on the client's looper.
     */
    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Drops the updates and any callback not delivered yet.
     */
    public void disconnect() {
        manager.removeUpdates(this);
        listener = null;
        handler.removeCallbacksAndMessages(null);
        connected = false;
    }

    /**
     * High accuracy uses GPS and the network; other priorities the network alone.
     */
    public void requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        this.listener = listener;
        for (String provider : manager.getAllProviders()) {
            if (LocationManager.NETWORK_PROVIDER.equals(provider)
                    || (LocationManager.GPS_PROVIDER.equals(provider)
                    && request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY)) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0, this, looper);
            }
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        if (this.listener == listener) {
            manager.removeUpdates(this);
            this.listener = null;
        }
    }

    /**
     * Hands the newest last known fix of any provider (null when there is none) to the callback on
     * the client's looper.
     */
    public void getLastLocation(final OnSuccessListener<Location> callback) {
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        final Location result = newest;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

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
