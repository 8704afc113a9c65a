/*
 * Loads map data for a ShowStaseisMap screen off the UI thread and then installs it on the map.
 * doInBackground reads {mode, direction}. Mode 0 queries the line's stops for that direction,
 * builds one marker per stop with the lines serving it as the marker's text, and records stop ids
 * and the highlighted stop's position on the activity. Any other mode decodes the line's stored
 * coordinate string into a cyan path. Progress is published per stop row, and onPostExecute adds
 * the overlay, selects and labels a stop, or retries direction 1 when direction 0 has no stops.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.ShowStaseisMap;

import java.util.ArrayList;
import java.util.Arrays;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

public final class StopsMapTask extends AsyncTask<Object, Object, Object> {

    /**
     * Written in doInBackground and read in onPostExecute to decide how the result is cast and
     * installed.
     */
    public int mode;
    public int direction;

    public StopsMapTask(ShowStaseisMap map){
        super();
        this.map = map;
        mode = 0;
    }
    public final ShowStaseisMap map;

    @Override
    public final Object doInBackground( Object[] var) {
        // Callers pass {mode, direction}; execute(1, selection) hands in a plain Object[].
        Integer[] params=Arrays.copyOf(var, var.length, Integer[].class);
        mode=params[0];
        direction=params[1];
        // mode 0 loads the bus stops, any other mode the route line
        if(params[0]==0) {
        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
        //save all for the bus stops
        TransitDao dao = map.transitDao;
        int routeId = map.lineInfo.rowId;
        Cursor c = dao.queryStopsByLineDirection(routeId, direction);
        int realId = c.getColumnIndex("realId");
        // Sized to the row count so each cursor position has one slot holding that stop's realId.
        map.stopIndexes = new int[c.getCount()];

        c.moveToFirst();
        while (!c.isAfterLast()) {
            // With 12 stops, the third row publishes {12, 2}, setting the dialog's max to 12 and
            // its progress to 2.
            publishProgress(new Integer[]{c.getCount(), c.getPosition()});
            map.stopIndexes[c.getPosition()] = c.getInt(c.getColumnIndex("realId"));
            // The matching row's position is kept so onPostExecute can select that stop instead of
            // the first.
            if (c.getInt(c.getColumnIndex("_id")) == map.highlightStop)
                map.pendingIndex = c.getPosition();

            // Lines passing through this stop, shown as the item's description
            SQLiteDatabase db = dao.database;
            // One extra query runs per stop, listing every line whose route includes this stop's
            // realId.
            Cursor lineInfo = db.rawQuery("SELECT _id, Grammi, Dromologio, type FROM Leoforeia WHERE lineId IN(SELECT lineId FROM Dromologia WHERE realId=?) ORDER BY Grammi",
                    new String[]{String.valueOf(c.getInt(realId))});

            if (lineInfo != null) {
                lineInfo.moveToFirst();
            }
            // Each serving line adds one "Grammi: Dromologio" line, so two lines give a two-line
            // marker text.
            StringBuilder builder = new StringBuilder();

            int routeName = lineInfo.getColumnIndex("Grammi");
            int routeCode = lineInfo.getColumnIndex("Dromologio");
            lineInfo.moveToFirst();
            while (!lineInfo.isAfterLast()) {
                builder.append(lineInfo.getString(routeName));
                builder.append(": ");
                builder.append(lineInfo.getString(routeCode));
                builder.append("\n");

                lineInfo.moveToNext();
            }
            lineInfo.close();
            OverlayItem item = new OverlayItem(c.getString(c.getColumnIndex("name")),
                    builder.toString(), new GeoPoint(c.getDouble(c.getColumnIndex("lat")),
                    c.getDouble(c.getColumnIndex("lon"))));
            item.setMarker(map.getResources().getDrawable(R.drawable.ic_stasi, null));
            item.setMarkerHotspot(OverlayItem.HotspotPlace.LOWER_LEFT_CORNER);
            items.add(item); //we add to our current list
            c.moveToNext();
        }
        c.close();

        final MarkerBubbleOverlay bubbleOverlay =
                new MarkerBubbleOverlay(map, items, new StopFocusListener(this));
        bubbleOverlay.showBubble = true;
        // The first marker starts selected; onPostExecute may move the selection to pendingIndex.
        bubbleOverlay.selectedIndex = 0;

        return bubbleOverlay;

    }else{
            PathOverlay pathOverlay = new PathOverlay(Color.CYAN, map.resourceProxy);

            TransitDao dao = map.transitDao;
            // With no MapLines row, coords stays empty; splitting yields one empty piece, which
            // has no comma pair and is skipped, leaving the path without points.
            String coords = "";
            // Query the map lines
            SQLiteDatabase db = dao.database;
            Cursor l = db.rawQuery("SELECT * FROM MapLines WHERE lineId=? AND direction=? LIMIT 1",
                    new String[]{String.valueOf(map.lineInfo.lineId),
                    String.valueOf(direction)});
            if (l != null) {
                l.moveToFirst();
            }
            if (l.getCount() > 0) {
                // Get the coordinates
                coords = l.getString(l.getColumnIndex("coords"));
            }
            l.close();
            // Now decode the points for the line
            String[] points = coords.split("\\|");
            for (int i = 0; i < points.length; i++) {
                String[] lonLat = points[i].split(",");
                // Pieces that do not split into exactly two numbers are ignored rather than
                // failing the parse.
                if (lonLat.length == 2) {
                    pathOverlay.addPoint(new GeoPoint(Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1])));
                }
            }
            // Set proper style
            Paint p = pathOverlay.getPaint();
            // The path's existing paint is widened and set back on it, keeping its cyan colour.
            p.setStrokeWidth(10.0f);
            pathOverlay.setPaint(p);
            return pathOverlay;
        }
    }

    @Override
    public final void onProgressUpdate(Object[] var) {
        // publishProgress received an Integer[] directly as its varargs array, so this cast
        // matches the runtime type.
        Integer[] progress=(Integer[])var;
        map.progressDialog.setMax(progress[0]);
        map.progressDialog.setProgress(progress[1]);
    }

    @Override
    public final void onPostExecute(Object result) {
        if(mode == 0) {
            map.stopsOverlay = (MarkerBubbleOverlay) result;
            // An empty stop list adds no overlays and changes no selection.
            if (map.stopsOverlay.size() != 0) {
                // Add overlays
                map.mapView.getOverlays().add(map.stopsOverlay);
                map.mapView.getOverlays().add(map.markerOverlay);
                map.mapView.getOverlays().add(map.busOverlay);

                map.mapView.getController().setZoom(16);
                // pendingIndex of -1 means no highlighted stop was found, so the first stop is
                // centred and labelled "1/N name".
                if (map.pendingIndex == -1) {
                    map.mapView.getController().setCenter(map.stopsOverlay.getItem(0).getPoint());
                    map.stopLabel.setText("1/" + map.stopIndexes.length + " " + map.stopsOverlay.getSelectedItem().getTitle());
                    map.currentStopIndex = 0;
                } else {
                    map.stopsOverlay.selectedIndex = map.pendingIndex;
                    map.mapView.getController().setCenter(map.stopsOverlay.getItem(map.pendingIndex).getPoint());
                    // With pendingIndex 4 and 12 stops, the label reads "5/12" followed by the
                    // stop's title.
                    map.stopLabel.setText((map.pendingIndex + 1) + "/" + map.stopIndexes.length + " " + map.stopsOverlay.getSelectedItem().getTitle());
                    map.currentStopIndex = map.pendingIndex;

                    // The highlight request is cleared after use, so later reloads start at the
                    // first stop.
                    map.highlightStop = -1;
                    map.highlightDirection = -1;
                    map.pendingIndex = -1;
                }
            }else {
                // An empty direction 0 switches the navigation to item 1 and loads that direction.
                // The return skips the dismissal, so the dialog stays up for the reload.
                if (direction == 0) {
                    map.getSupportActionBar().setSelectedNavigationItem(1);
                    map.loadStopData(1);
                    return;
                }
            }
            // Dismiss progress dialog
            map.progressDialog.dismiss();
        }else{

            // The path branch neither dismisses the progress dialog nor changes the stop
            // selection.
            map.pathOverlay = (PathOverlay) result;

            // Add overlays
            map.mapView.getOverlays().add(map.pathOverlay);
        }

        // postInvalidate asks the map to redraw so the added overlays appear.
        map.mapView.postInvalidate();
    }
}
