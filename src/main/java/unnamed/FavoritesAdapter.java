/*
 * Binds each FavoriteEntry to a row_favorite row, showing its precomputed title, description and
 * icon. Rows are recycled when the list supplies convertView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.ShowFavorites;

import java.util.List;

/**
 * The favorites list's rows: title, description and icon of each FavoriteEntry.
 */
public final class FavoritesAdapter extends ArrayAdapter<FavoriteEntry>
{
  public final ShowFavorites activity;

  public FavoritesAdapter(ShowFavorites activity, List<FavoriteEntry> items)
  {
    // Resource id 0 is never inflated by ArrayAdapter, because the getView override below inflates
    // row_favorite itself.
    super(activity, 0, items);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = convertView;
    // Inflates only when there is no recycled row to reuse.
    if (convertView == null)
    {
      rowView = LayoutInflater.from(activity).inflate(R.layout.row_favorite, parent, false);
    }

    FavoriteEntry item = getItem(position);
    // For a null item, a recycled row is returned with its old content unchanged.
    if (item != null)
    {
      TextView titleView = rowView.findViewById(R.id.txtFunc);
      TextView descriptionView = rowView.findViewById(R.id.txtDesc);
      // The text views are null-checked, but the icon lookup below is not. So the layout must
      // contain imgIcon.
      if (titleView != null)
      {
        titleView.setText(item.title);
      }

      if (descriptionView != null)
      {
        descriptionView.setText(item.description);
      }

      ((ImageView) rowView.findViewById(R.id.imgIcon)).setImageResource(item.iconRes);
    }

    return rowView;
  }
}
