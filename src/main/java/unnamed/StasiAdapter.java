/*
 * Turns StasiItem entries into list rows: type 0 items become stop rows and other types become
 * section headers. The stop row whose id equals selectedId gets a translucent gray background, and
 * every other stop row is reset to transparent.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.SelectStasiNew;

import java.util.ArrayList;

public final class StasiAdapter extends ArrayAdapter {

    public final LayoutInflater inflater;
    public final ArrayList items;
    public final int selectedId;

    /**
     * Creates an adapter over the given stop rows; the row whose id equals selectedId is highlighted.
     */
    public StasiAdapter(SelectStasiNew context, ArrayList items, int selectedId) {
        super(context, 0, items);
        this.items = items;
        this.selectedId = selectedId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final long getItemId(int position) {
        // Returns the item's own id rather than its position; this is the same value getView
        // compares with selectedId.
        return ((StasiItem) this.items.get(position)).id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        StasiItem item;
        item = (StasiItem) this.items.get(position);
        // The view's tag holds the row type it was inflated for: 0 = stop row, 1 = section header.
        if (convertView == null || Integer.parseInt(convertView.getTag().toString()) != item.type) {
            if (item.type == 0) {
                convertView = this.inflater.inflate(R.layout.row_simple_textview, parent, false);
                convertView.setTag(0);
            } else {
                // Headers are inflated without a parent and cast to TextView, so the root of
                // row_section_header must itself be a TextView.
                convertView = (TextView) this.inflater.inflate(R.layout.row_section_header, null);
                convertView.setTag(1);
            }
        }
        if (item != null) {
            if (item.type == 0) {
                textView = convertView.findViewById(R.id.stasi);
                if (item.id == selectedId) {
                    convertView.setBackgroundColor(0x80646464);
                } else {
                    // Non-selected rows are reset so that a recycled row cannot keep an earlier
                    // highlight.
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                textView = (TextView) convertView;
            }
            if (textView != null) {
                textView.setText(item.text);
            }
        }
        return convertView;
    }
}
