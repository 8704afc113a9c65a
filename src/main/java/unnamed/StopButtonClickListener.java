package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norlatia.oasth.activities.KontinesStaseis;
import com.norlatia.oasth.activities.ShowStasiInfo;

/**
 * The buttons of ShowStasiInfo. Kind 0 (the map button, which shows the distance) opens the stop's
 * position in a map app; kind 1 lists the stops near this stop.
 */
public final class StopButtonClickListener implements View.OnClickListener {
    public final ShowStasiInfo activity;
    public final int kind;

    public StopButtonClickListener(ShowStasiInfo activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Stop stop = activity.stopInfo;
        if (kind == 1) {
            Intent intent = new Intent(activity, KontinesStaseis.class);
            intent.putExtra("closeStopsIntId", stop.intId);
            activity.startActivity(intent);
            return;
        }
        double lat = stop.location.getLatitude(), lon = stop.location.getLongitude();
        Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(stop.name) + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No map app is installed: the button does nothing.
        }
    }
}
