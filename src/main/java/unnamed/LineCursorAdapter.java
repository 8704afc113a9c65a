/*
 * Shows bus lines from a Cursor as list rows, with an alphabetical fast-scroll index and text
 * filtering. bindLine fills each row from the Grammi, Dromologio and type columns and is shared by
 * newView and bindView. buildSectionIndex scans the cursor once, groups rows by the first
 * character of the line name and sorts those characters into sections; getPositionForSection turns
 * a section back into a row. Filtering queries the Leoforeia table again and rebuilds the index,
 * so the sections always describe the cursor being shown.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class LineCursorAdapter extends SimpleCursorAdapter implements
        Filterable, SectionIndexer
{

    /**
     * Database helper taken from the application object; filtering runs its raw SQL against this.
     */
    public final TransitDao dataSource;
    /**
     * Keys are one-character strings and values are Integer row positions; because put overwrites,
     * each key ends up holding the last row whose name starts with it.
     */
    public HashMap sectionIndexMap;
    public String[] sections;
    public String[] titles;

    @SuppressWarnings("deprecation")
	public LineCursorAdapter(final Context context, Cursor c, String[] from,
                             int[] to) {

        super(context, R.layout.line_row, c, from, to);

        dataSource = ((PliroforiesOasthApplication) context.getApplicationContext())
                .getDbHelper();

        buildSectionIndex(c);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor)
    {
        bindLine(cursor, view);
    }

    public static void bindLine(final Cursor cursor, final View view)
    {
        final int line  = cursor.getColumnIndex("Grammi"),
                dest  = cursor.getColumnIndex("Dromologio"),
                type = cursor.getColumnIndex("type");

        final String lineName = cursor.getString(line),
                destIdString = cursor.getString(dest);

        // A type of 1 shows the subway icon; every other value removes it from the layout with
        // GONE.
        final int imageIcon = cursor.getInt(type);
        ((TextView) view.findViewById(R.id.line)).setText
                (lineName);

        ImageView ico = (ImageView) view.findViewById(R.id.imgSubway);
        if (imageIcon == 1) {
            ico.setVisibility(View.VISIBLE);

        } else {
            ico.setVisibility(View.GONE);

        }
        ((TextView) view.findViewById(R.id.dest)).setText
                (destIdString);
    }

    // Maps each first letter of a line name to the last row holding it and
    // collects the sorted letters as sections.
    public void buildSectionIndex(Cursor c) {
        c.moveToFirst();
        titles = new String[c.getCount()];
        sectionIndexMap = new HashMap();

        for (int i = 0; i < c.getCount(); i++) {
            String cellTitle = c
                    .getString(c.getColumnIndex("Grammi"));

            // Example: rows "1", "10", "2" give the map {"1"→1, "2"→2} and the sections ["1",
            // "2"]; the sort compares strings, not numbers.
            String sectionTitle = cellTitle.substring(0, 1);

            sectionIndexMap.put(sectionTitle, i);
            titles[i] = cellTitle;
            c.moveToNext();
        }
        Set idSet = sectionIndexMap.keySet();
        Iterator it = idSet.iterator();
        ArrayList idList = new ArrayList();
        while (it.hasNext()) {
            String key = (String) it.next();
            idList.add(key);
        }
        Collections.sort(idList);
        sections = new String[idList.size()];
        idList.toArray(sections);
        // Rewinds the cursor so the adapter and later reads start at the first row instead of past
        // the last.
        c.moveToFirst();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A filter provider installed by the caller takes over completely, and in that case the
        // section index is not rebuilt.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        String sql = "SELECT * FROM Leoforeia WHERE Grammi LIKE ? OR Dromologio LIKE ? ORDER BY type DESC, Grammi ASC";

        final String con = constraint.toString();
        // The constraint is wrapped in % on both sides, so it matches anywhere in either the line
        // name or the route; results put type 1 first.
        Cursor c = dataSource.database.rawQuery(sql, new String[]{"%" + con + "%", "%" + con + "%"});
        if (c != null) {
            c.moveToFirst();
        }

        // Rebuilds the sections from the filtered rows so the fast-scroll letters follow what is
        // shown.
        buildSectionIndex(c);

        return c;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex == 0)
        {
            return 0;
        }
        // Uses the previous section's last row plus one, which is the first row of this section
        // only while rows sharing a first character sit next to each other. With sections
        // ["1","2"] and "1"→1, section 1 gives 1+1=2. An index equal to the section count points
        // one row past the final section; other out-of-range values give -1.
        if (sectionIndex >= 0 && sectionIndex <= sections.length)
        {
            if (sectionIndexMap != null)
            {
                return ((Integer) sectionIndexMap.get(sections[sectionIndex - 1])).intValue() + 1;
            }
            return 0;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View v = super.newView(context, cursor, parent);
        // Fills the row as soon as it is inflated, before bindView runs on the same cursor row.
        bindLine(cursor, v);
        return v;
    }
}
