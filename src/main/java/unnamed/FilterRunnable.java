package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * The filter field's posted work. Kind 0 (expanded): focus the field and show the keyboard.
 * Kind 1 (collapsed): clear the field, which clears the list's filter.
 */
public final class FilterRunnable implements Runnable {
    public final StasiFilter listener;
    public final int kind;

    public FilterRunnable(StasiFilter listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            listener.filterInput.requestFocus();
            ((InputMethodManager) listener.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(listener.filterInput, 0);
        } else {
            listener.filterInput.setText("");
        }
    }
}
