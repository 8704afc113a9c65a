package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.norlatia.oasth.R;

/**
 * Draws a search result's Type column as its icon: 0 is a line, anything else a stop. The other
 * columns are bound as plain text.
 */
public final class ResultViewBinder implements SimpleCursorAdapter.ViewBinder {

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (view.getId() != R.id.imgIcon) {
            return false;
        }
        ((ImageView) view).setImageResource(cursor.getInt(columnIndex) == 0 ? R.drawable.ic_lineinfo : R.drawable.ic_stasiinfo);
        return true;
    }
}
