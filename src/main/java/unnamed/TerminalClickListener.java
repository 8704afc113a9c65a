package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlatia.oasth.activities.ShowArrivals;
import com.norlatia.oasth.activities.ShowLineTimes;

/**
 * A terminal's name on the times screen: opens the arrivals of that line at that terminal stop
 * (intId) in the given direction (0, 1, or 2 for a circular line).
 */
public final class TerminalClickListener implements View.OnClickListener {
    public final ShowLineTimes activity;
    public final int intId;
    public final int direction;

    public TerminalClickListener(ShowLineTimes activity, int intId, int direction) {
        this.activity = activity;
        this.intId = intId;
        this.direction = direction;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ShowArrivals.class);
        intent.putExtra("lineId", activity.lineInfo.lineId);
        intent.putExtra("intId", intId);
        intent.putExtra("direction", direction);
        intent.putExtra("vehicleId", -1);
        activity.startActivity(intent);
    }
}
