package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.SelectStasiNew;
import com.norlatia.oasth.activities.ShowLineInfo;
import com.norlatia.oasth.activities.ShowLineTimes;
import com.norlatia.oasth.activities.ShowStaseisMap;

/**
 * ShowLineInfo's buttons. Kind 0: the map, with the highlighted stop and the list that holds it.
 * Kind 1: the departure times. Kind 2: the line's arrivals, through the stop picker of this line
 * (as main-menu position 0). Times and arrivals are not available for a subway line.
 */
public final class LineInfoClickListener implements View.OnClickListener {
    public final ShowLineInfo activity;
    public final int kind;

    public LineInfoClickListener(ShowLineInfo activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            Intent intent = new Intent(activity, ShowStaseisMap.class);
            intent.putExtra("busId", activity.lineInfo.lineId);
            intent.putExtra("highlight", activity.highlightId);
            intent.putExtra("highlightDir", activity.highlightDirection);
            activity.startActivity(intent);
        } else if (activity.lineInfo.kind == 1) {
            Toast.makeText(activity, R.string.subway_function_not_supported, Toast.LENGTH_LONG).show();
        } else if (kind == 1) {
            Intent intent = new Intent(activity, ShowLineTimes.class);
            intent.putExtra("busId", activity.lineInfo.lineId);
            activity.startActivity(intent);
        } else {
            // SelectStasiNew is keyed by the line's row id; it hands the line code on itself.
            Intent intent = new Intent(activity, SelectStasiNew.class);
            intent.putExtra("pos", 0);
            intent.putExtra("busId", activity.lineInfo.rowId);
            intent.putExtra("highlight", activity.highlightId);
            intent.putExtra("vehicleId", activity.vehicleId);
            activity.startActivity(intent);
        }
    }
}
