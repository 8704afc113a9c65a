package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the main menu once the database error has been read: without a database the app can't
 * work until it starts again.
 */
public final class DatabaseErrorListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Activity activity;

    public DatabaseErrorListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
