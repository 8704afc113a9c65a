package unnamed;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.ShowFavorites;

import java.util.ArrayList;
import java.util.List;

/**
 * mode 0 renders alert dialog items with checkmarks; mode 1 renders favorite rows. source and
 * listView change meaning with the mode.
 */
public final class ChoiceListAdapter extends ArrayAdapter
{
  public final int mode;
  public Object source;
  public KeyEvent.Callback listView;

  public ChoiceListAdapter(AlertDialogParams params, ContextThemeWrapper context, int textViewResourceId, CharSequence[] items, AlertController$RecycleListView listView)
  {
    // Each item's text goes into the android.R.id.text1 view inside the row layout.
    super(context, textViewResourceId, android.R.id.text1, items);
    this.mode=0;
    this.source=params;
    this.listView=listView;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    switch(this.mode)
    {
      case 0:
      View view = super.getView(position, convertView, parent);
      boolean[] checkedItems = ((AlertDialogParams)source).checkedItems;
      // Marks preselected rows in the list view. checkedItems must be at least as long as the
      // items.
      if (checkedItems != null && checkedItems[position])
      {
        ((AlertController$RecycleListView)this.listView).setItemChecked(position, true);
      }
      return view;
      default:
      View rowView = convertView;
      // Inflates only when there is no recycled row to reuse.
      if (convertView == null)
      {
        // In mode 1, listView must be the ShowFavorites activity and source an ArrayList of
        // FavoriteItem.
        rowView = LayoutInflater.from((ShowFavorites) listView).inflate(R.layout.row_favorite, parent, false);
      }

      FavoriteItem item = (FavoriteItem)((ArrayList)this.source).get(position);
      if (item != null)
      {
        TextView titleView = (TextView) rowView.findViewById(R.id.txtFunc);
        TextView descriptionView = (TextView) rowView.findViewById(R.id.txtDesc);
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
  public ChoiceListAdapter(int textViewResourceId, Context context, List objects)
  {
    super(context, textViewResourceId, objects);
    this.mode=1;
  }
}
