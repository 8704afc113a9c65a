package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The expand listener of the pickers' action-bar filter field, in SelectBus and SelectStasiList.
 * Expanding focuses the field and shows the keyboard; collapsing hides the keyboard and clears the
 * filter, so the whole list comes back.
 */
public final class StasiFilter implements MenuItem.OnActionExpandListener {
    public final Activity activity;
    public final EditText filterInput;

    public StasiFilter(Activity activity, EditText filterInput) {
        this.activity = activity;
        this.filterInput = filterInput;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        onExpand();
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        onCollapse();
        return true;
    }

    public void onExpand() {
        filterInput.post(new FilterRunnable(this, 0));
    }

    public void onCollapse() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the filter work is posted to run after the view's current
        // pass.
        manager.hideSoftInputFromWindow(filterInput.getWindowToken(), 0);
        filterInput.post(new FilterRunnable(this, 1));
    }
}
