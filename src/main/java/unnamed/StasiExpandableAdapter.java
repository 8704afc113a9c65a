package unnamed;

import android.database.Cursor;
import android.widget.SimpleCursorTreeAdapter;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.SelectStasiList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * SelectStasiList's groups of stop names. A group is a base name; its children are the stops named
 * so, or so with a " (N)" / " (NN)" suffix. A child's id is the stop's realId.
 */
public final class StasiExpandableAdapter extends SimpleCursorTreeAdapter {
    public final SelectStasiList activity;
    // The groups query gives every group the same _id (rowid of a subquery), and the list keeps
    // its open groups by group id across a filter: each base name gets an id of its own instead.
    public final Map<String, Long> groupIds = new HashMap<>();

    public StasiExpandableAdapter(SelectStasiList context, Cursor groups, SelectStasiList activity, String[] groupFrom, int[] groupTo, String[] childFrom, int[] childTo) {
        super(context, groups, android.R.layout.simple_expandable_list_item_1, groupFrom, groupTo,
                R.layout.row_stasi_child, childFrom, childTo);
        this.activity = activity;
    }

    @Override
    public long getGroupId(int groupPosition) {
        Cursor group = getGroup(groupPosition);
        return group == null ? 0 : groupIds.computeIfAbsent(group.getString(group.getColumnIndexOrThrow("name")),
                name -> (long) groupIds.size() + 1);
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        String name = groupCursor.getString(groupCursor.getColumnIndexOrThrow("name"));
        return activity.db.database.rawQuery(
                "SELECT Staseis.realId AS _id, Staseis.name AS name, SearchTemp.Data2 AS Data2, Staseis.type AS type "
                        + "FROM Staseis LEFT JOIN SearchTemp ON SearchTemp.Type=1 AND SearchTemp._id=Staseis.realId "
                        + "WHERE Staseis.name=? OR Staseis.name LIKE ? OR Staseis.name LIKE ? ORDER BY Staseis.name",
                new String[]{name, name + " (_)", name + " (__)"});
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The groups whose base name holds the typed text.
        String[] args = Arrays.copyOf(SelectStasiList.GROUPS_ARGS, 6);
        args[5] = "%" + constraint + "%";
        Cursor c = activity.db.database.rawQuery(
                "SELECT * FROM (" + SelectStasiList.GROUPS_QUERY + ") WHERE name LIKE ?",
                args);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }
}
