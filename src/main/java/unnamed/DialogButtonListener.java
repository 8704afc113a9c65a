package unnamed;

import android.content.DialogInterface;

/**
 * Dialog callbacks that only close the dialog. Kind 0: dismissing the changelog; kinds 1 and 2: a
 * cancel button (the maximum-distance and the shortcut-name dialogs).
 */
public final class DialogButtonListener implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener {
    public final int kind;

    public DialogButtonListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
