package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norlatia.oasth.activities.ExecActivity;
import com.norlatia.oasth.activities.GridMenu;

/**
 * A long press on a main-menu cell: as a tap, with the stop selection method inverted.
 */
public final class GridLongClickListener implements AdapterView.OnItemLongClickListener {
    public final GridMenu grid;

    public GridLongClickListener(GridMenu grid) {
        this.grid = grid;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        grid.startActivity(new Intent(grid, ExecActivity.class).putExtra("pos", position).putExtra("longClick", true));
        return true;
    }
}
