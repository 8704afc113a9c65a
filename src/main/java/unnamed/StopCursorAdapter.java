package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.norlatia.oasth.R;

/**
 * The stops of one direction of a line, in ShowLineInfo. Row ids are Staseis._id; the row whose id
 * equals highlightId is shaded. The line's row id and the direction are the cursor's query keys.
 */
public final class StopCursorAdapter extends SimpleCursorAdapter {
    public final int highlightId;

    public StopCursorAdapter(Context context, Cursor c, String[] from, int[] to, int highlightId, int lineRowId, int direction) {
        super(context, R.layout.row_simple_textview, c, from, to, 0);
        this.highlightId = highlightId;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Recycled rows keep their previous background, so the others are reset to transparent.
        if (cursor.getInt(cursor.getColumnIndexOrThrow("_id")) == highlightId) {
            view.setBackgroundColor(0x80646464);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
