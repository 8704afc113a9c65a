package unnamed;

import android.view.MenuItem;

import com.norlatia.oasth.activities.SearchActivity;

/**
 * The search screen's action-bar field: it may always expand, and collapsing it closes the screen.
 */
public final class SearchCloser implements MenuItem.OnActionExpandListener {
    public final SearchActivity activity;

    public SearchCloser(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return isEnabled();
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        closeActivity();
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public void closeActivity() {
        activity.finish();
    }
}
