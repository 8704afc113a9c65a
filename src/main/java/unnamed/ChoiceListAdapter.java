/*
 * Shows a fixed array of labels in an AppCompat dialog list. Each row's text goes into
 * android.R.id.text1 of the given layout. When a row is drawn, its entry in the params'
 * checkedItems array decides whether the list view marks that position checked.
 */
package unnamed;

import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

/**
 * mode 0 renders alert dialog items with checkmarks (AppCompat's AlertController list). Mode 1,
 * the favorite rows, is FavoritesAdapter.
 */
public final class ChoiceListAdapter extends ArrayAdapter
{
  public final int mode;
  public Object source;
  public KeyEvent.Callback listView;

  public ChoiceListAdapter(AlertDialogParams params, ContextThemeWrapper context, int textViewResourceId, CharSequence[] items, AlertController$RecycleListView listView)
  {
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
      // A null checkedItems array leaves every row unchanged. A true entry only sets the check
      // here and never clears one.
      if (checkedItems != null && checkedItems[position])
      {
        ((AlertController$RecycleListView)this.listView).setItemChecked(position, true);
      }
      return view;
    }
  }
}
