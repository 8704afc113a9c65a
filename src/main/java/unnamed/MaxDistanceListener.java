package unnamed;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.norlatia.oasth.activities.KontinesStaseis;

/**
 * The OK button of KontinesStaseis' max-distance dialog: stores the distance in metres as maxDist
 * and lists the stops again. An empty input keeps the old distance.
 */
public final class MaxDistanceListener implements DialogInterface.OnClickListener {
    public final KontinesStaseis activity;
    public final EditText input;

    public MaxDistanceListener(KontinesStaseis activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = input.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        activity.maxDistance = Integer.parseInt(text);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("maxDist", activity.maxDistance).apply();
        // Around a stop, or before the first fix, loadStops lists again (it reads maxDist back).
        if (activity.lastLocation != null) {
            activity.refreshNearbyStops(activity.lastLocation);
        } else {
            activity.loadStops();
        }
    }
}
