package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The departure times list of ShowLineTimes. The row whose text equals selected, the next
 * departure, is shown bold on a grey background; selected may be null.
 */
public final class TimesAdapter extends ArrayAdapter<String> {
    public final String selected;

    public TimesAdapter(Context context, String[] times, String selected) {
        super(context, android.R.layout.simple_list_item_1, times);
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        boolean next = getItem(position).equals(selected);
        row.setTypeface(null, next ? Typeface.BOLD : Typeface.NORMAL);
        row.setBackgroundColor(next ? 0x80646464 : Color.TRANSPARENT);
        return row;
    }
}
