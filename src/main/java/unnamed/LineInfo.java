package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.activities.ShowLineInfo;

/**
 * A line (a Leoforeia row). Mode 0 looks it up by its line code (lineId), mode 1 by its row id
 * (_id). With no such line the cursor has no row and CursorIndexOutOfBoundsException is thrown.
 */
public final class LineInfo {
    /** Leoforeia._id, the key of the stop queries (queryStopsByLineDirection). */
    public int rowId;
    /** Leoforeia.lineId, the line code shared by Times, Dromologia, Routes and MapLines. */
    public int lineId;
    /** The line number, Grammi. */
    public String name;
    /** The route, Dromologio. */
    public String description;
    /** Leoforeia.type: 1 for a subway line. */
    public int kind;
    /** True when the line has a single, circular direction (2). */
    public boolean circular;
    public Context context;

    public LineInfo(Context context, int key, int mode) {
        this.context = context;
        TransitDao dao = ((PliroforiesOasthApplication) context.getApplicationContext()).getDbHelper();
        Cursor c = dao.database.rawQuery(
                mode == 1 ? "SELECT * FROM Leoforeia WHERE _id=?" : "SELECT * FROM Leoforeia WHERE lineId=?",
                new String[]{String.valueOf(key)});
        try {
            c.moveToFirst();
            rowId = c.getInt(c.getColumnIndexOrThrow("_id"));
            lineId = c.getInt(c.getColumnIndexOrThrow("lineId"));
            name = c.getString(c.getColumnIndexOrThrow("Grammi"));
            description = c.getString(c.getColumnIndexOrThrow("Dromologio"));
            kind = c.getInt(c.getColumnIndexOrThrow("type"));
        } finally {
            c.close();
        }
        Cursor direction = dao.queryLineDirection(rowId);
        circular = direction.getCount() > 0 && direction.getInt(0) == 2;
        direction.close();
    }

    /** Opens the line's info screen. */
    public final void show() {
        openLine(-1, -1);
    }

    /** Opens the line's info screen with a stop (Staseis._id) highlighted; -1 leaves an extra out. */
    public final void openLine(int highlightStop, int vehicleId) {
        Intent intent = new Intent(context, ShowLineInfo.class);
        intent.putExtra("busId", lineId);
        if (highlightStop != -1) {
            intent.putExtra("highlight", highlightStop);
        }
        if (vehicleId != -1) {
            intent.putExtra("vehicleId", vehicleId);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
