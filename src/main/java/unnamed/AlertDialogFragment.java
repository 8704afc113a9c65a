/*
 * Returns a preset Dialog when one was assigned, and otherwise builds one empty AlertDialog from
 * the host context on first use and caches it. Cancellation is forwarded to an optional listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogFragment extends FragmentBase {
   public DialogInterface.OnCancelListener cancelListener;
   public Dialog dialog;

    @Override
    public final Dialog onCreateDialog() {
        if (dialog != null) {
            return dialog;
        }

        // Cleared only on the fallback path, not when the preset dialog is returned.
        this.showsDialog = false;

        if (alertDialog == null) {
            Context context = getHostContext();
            // The host context must be non-null here.
            Checks.requireNonNull(context);
            alertDialog = new AlertDialog.Builder(context).create();
        }

        return alertDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public AlertDialog alertDialog;

}
