package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.KontinesStaseis;

import java.util.ArrayList;

/**
 * The rows of KontinesStaseis: name and distance of each stop. Around the device (noTarget) the
 * arrow points to the stop, turned by the stop's bearing less the device's heading; around a stop
 * it is hidden.
 */
public final class StopsAdapter extends ArrayAdapter<NearbyStop> {
    public final int resource;
    public ArrayList<NearbyStop> items;
    public KontinesStaseis context;
    public boolean noTarget;
    public Bitmap arrowBitmap;

    public StopsAdapter(KontinesStaseis context, int resource, ArrayList<NearbyStop> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false);
        NearbyStop stop = items.get(position);
        ((TextView) row.findViewById(R.id.txtName)).setText(stop.name);
        // Whole metres under 1000 m, else km to one decimal, as ShowStasiInfo shows it.
        ((TextView) row.findViewById(R.id.txtDistance)).setText(stop.distance < 1000
                ? Math.round(stop.distance) + " m"
                : Math.round(stop.distance / 1000.0F * 10.0) / 10.0 + " km");
        ImageView arrow = row.findViewById(R.id.imgArrow);
        if (noTarget) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setImageBitmap(arrowBitmap);
            arrow.setRotation((float) (stop.bearing - context.bearing));
        } else {
            arrow.setVisibility(View.GONE);
        }
        return row;
    }
}
