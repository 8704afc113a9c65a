package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norlatia.oasth.activities.ExecActivity;
import com.norlatia.oasth.activities.GridMenu;
import com.norlatia.oasth.activities.ShowLineInfo;

/**
 * List and grid taps. Kind 2: a main-menu cell, dispatched by ExecActivity. Kind 1: an EasterEgg
 * row shows the image dialog. Kind 4: a stop of ShowLineInfo's return list opens as the first
 * list's stops do.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (kind == 2) {
            GridMenu grid = (GridMenu) target;
            grid.startActivity(new Intent(grid, ExecActivity.class).putExtra("pos", position));
        } else if (kind == 1) {
            new ClickHandler(2, target).onClick(view);
        } else if (kind == 4) {
            ((ShowLineInfo) target).onItemClick(parent, view, position, id);
        }
    }
}
