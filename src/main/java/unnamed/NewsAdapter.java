/*
 * Each row comes from the layout given at construction and is filled from its position's item, so
 * that layout must hold txtTitle and txtDate TextViews.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatia.oasth.R;

import java.util.List;

/**
 * The rows of a news list: each item's title and date.
 */
public class NewsAdapter extends ArrayAdapter<NewsItem> {
    public final int layout;
    public Activity activity;

    public NewsAdapter(int layout, Activity activity, List<NewsItem> items) {
        super(activity, layout, items);
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled as is; a new one is inflated against the parent but not
        // attached, since the list adds it itself.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(layout, parent, false);
        NewsItem item = getItem(position);
        ((TextView) row.findViewById(R.id.txtTitle)).setText(item.title);
        ((TextView) row.findViewById(R.id.txtDate)).setText(item.date);
        return row;
    }
}
