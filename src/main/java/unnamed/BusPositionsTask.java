/*
 * Fetches live bus positions for one line off the UI thread and shows them as map markers.
 * onPreExecute claims the shared loading flag on the BusOverlay, or cancels the task if another
 * fetch already holds it. doInBackground downloads and parses the positions, and onPostExecute
 * swaps the overlay's items or shows an error toast before clearing the flag. The overlay supplies
 * the activity, line id, direction, selected index and map view.
 */
package unnamed;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.ShowStaseisMap;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public final class BusPositionsTask extends AsyncTask<ResponseCleaner, Void, List<OverlayItem>> {
    public final BusOverlay overlay;

    public BusPositionsTask(BusOverlay busOverlay) {
        super();
        this.overlay = busOverlay;
    }

    @Override
    public final List<OverlayItem> doInBackground(ResponseCleaner... params) {
        BusOverlay busOverlay = this.overlay;
        ShowStaseisMap showStaseisMap = busOverlay.activity;
        String response = null;
        try {
            int direction = busOverlay.direction;
            response = HttpFetcher.fetch(showStaseisMap, new StringBuilder().
                    append("https://old.oasth.gr/el/buspositions/").
                    append(direction != 1 ? "go" : "come").
                    append("/").
                    append(busOverlay.lineId).
                    append("/?a=1").toString());
            response = ResponseCleaner.cleanResponse(response);
            if (response.equals("")) {
                return null;
            }
            // Drops the first and last character of the cleaned body, leaving records separated by
            // "||".
            response = response.substring(1, response.length() - 1);
        } catch (IllegalStateException e) {
            // A failed fetch is reported like an empty response.
            return null;
        }
        ArrayList arrayList = new ArrayList();
        try {
            String[] records = response.split("\\|\\|");
            for (int i = 0; i < records.length; i++) {
                String[] fields = records[i].split("-");
                String vehicleId = fields[0];
                // Records with fewer than three dash-separated fields are skipped. Field 1 is read
                // as longitude and field 2 as latitude, so "12-22.9-40.6" gives a marker at 40.6,
                // 22.9 titled with vehicle 12.
                if (fields.length >= 3) {
                    double latitude = Double.parseDouble(fields[2]);
                    double longitude = Double.parseDouble(fields[1]);
                    OverlayItem overlayItem = new OverlayItem(new StringBuilder().
                            append("Όχημα ").
                            append(vehicleId).toString(), "", new GeoPoint(latitude, longitude));
                    Resources resources = showStaseisMap.getResources();
                    overlayItem.setMarker(resources.getDrawable(R.drawable.ic_bus, null));


                    overlayItem.setMarkerHotspot(OverlayItem.HotspotPlace.LOWER_LEFT_CORNER);
                    arrayList.add(overlayItem);
                }
            }
        } catch (PatternSyntaxException e2) {
        }
        return arrayList;
    }

    @Override
    public final void onPostExecute(List<OverlayItem> list) {
        super.onPostExecute(list);
        ShowStaseisMap showStaseisMap = overlay.activity;
        if (list != null) {
            BusOverlay busOverlay = overlay;
            // An index past the new item count is reset to Integer.MIN_VALUE so it cannot point
            // beyond the replaced list.
            if (busOverlay.selectedIndex >= list.size()) {
                busOverlay.selectedIndex = Integer.MIN_VALUE;
            }
            overlay.removeAllItems();
            overlay.addItems(list);
            overlay.mapView.invalidate();
        } else {
            Toast.makeText(showStaseisMap, showStaseisMap.getString(R.string.errorLoading, showStaseisMap.getString(R.string.busLocations)), Toast.LENGTH_SHORT).show();
        }
        // Cleared on both success and failure so that the next task can run.
        overlay.loading = false;
        showStaseisMap.getClass();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        BusOverlay busOverlay = overlay;
        if (!busOverlay.loading) {
            busOverlay.loading = true;
            ShowStaseisMap showStaseisMap = busOverlay.activity;
            showStaseisMap.getClass();
            return;
        }
        // A cancelled task never reaches onPostExecute, so it leaves the flag of the fetch already
        // running untouched.
        cancel(true);
    }
}
