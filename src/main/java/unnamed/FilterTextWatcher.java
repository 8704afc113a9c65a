/*
 * Forwards every finished edit of a filter field to one of three activities, chosen by kind. The
 * activity passed in must be the type that the kind expects, or the cast throws ClassCastException
 * on the first edit.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.norlatia.oasth.activities.SearchActivity;
import com.norlatia.oasth.activities.SelectBus;
import com.norlatia.oasth.activities.SelectStasiList;

/**
 * The action-bar filter fields. Kind 0 re-runs the search, kind 1 filters the lines, kind 2 the
 * stop names.
 */
public final class FilterTextWatcher implements TextWatcher {
    public final Activity activity;
    public final int kind;

    public FilterTextWatcher(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged acts. Kind 0 passes the text as a String, while the adapters'
        // filters take the Editable directly. Any kind other than 0 or 1 goes to the stop list.
        if (kind == 0) {
            ((SearchActivity) activity).runSearch(s.toString());
        } else if (kind == 1) {
            ((SelectBus) activity).busAdapter.getFilter().filter(s);
        } else {
            ((SelectStasiList) activity).stopAdapter.getFilter().filter(s);
        }
    }
}
