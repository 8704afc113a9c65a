/*
 * Works on a background thread over the activity's stops, keeps each with its distance and bearing
 * from one location, sorts by NearbyStop's distance order, then on the main thread swaps the
 * results into the activity's list.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;

import com.norlatia.oasth.activities.KontinesStaseis;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Finds the activity's stops within its maxDistance of a location, nearest first, and shows them.
 */
public final class NearbyStopsTask extends AsyncTask<Location, Void, ArrayList<NearbyStop>> {
    public final KontinesStaseis activity;
    public final int kind;

    public NearbyStopsTask(KontinesStaseis activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    protected ArrayList<NearbyStop> doInBackground(Location... locations) {
        // Only the first location passed to execute is used.
        Location location = locations[0];
        ArrayList<NearbyStop> found = new ArrayList<NearbyStop>();
        for (Stop stop : activity.stops) {
            float distance = location.distanceTo(stop.location);
            // The limit is inclusive: with maxDistance 300, a stop exactly 300 m away is kept.
            if (distance <= activity.maxDistance) {
                found.add(new NearbyStop(stop.intId, stop.name, distance, location.bearingTo(stop.location)));
            }
        }
        Collections.sort(found);
        return found;
    }

    @Override
    protected void onPostExecute(ArrayList<NearbyStop> found) {
        // Clearing before adding replaces the old results rather than appending to them.
        activity.nearbyStops.clear();
        activity.nearbyStops.addAll(found);
        activity.stopsAdapter.notifyDataSetChanged();
    }
}
