/*
 * Supplies the main menu grid's cells, pairing a fixed icon per position with the label in items.
 * The context and items fields must be set before the grid asks for a count or a view, since both
 * are read without null checks.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatia.oasth.R;

/**
 * The main menu's cells: an icon and a label for each entry, in ExecActivity's position order.
 */
public final class GridAdapter extends BaseAdapter {
    /**
     * Indexed by position, so its order must match items. If items holds more than these eight
     * entries, getView throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ICONS = {
            R.drawable.ic_menu_line_arrivals, R.drawable.ic_menu_stop_arrivals, R.drawable.ic_menu_line_info,
            R.drawable.ic_menu_stop_info, R.drawable.ic_menu_nearby, R.drawable.ic_menu_favorites,
            R.drawable.ic_menu_news, R.drawable.ic_menu_settings};

    public Context context;
    public String[] items;

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is the value passed to click listeners as id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is rebound rather than re-inflated. Both icon and label are set every
        // time, so no stale content remains.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        ((ImageView) cell.findViewById(R.id.imgIcon)).setImageResource(ICONS[position]);
        ((TextView) cell.findViewById(R.id.txtFunc)).setText(items[position]);
        return cell;
    }
}
