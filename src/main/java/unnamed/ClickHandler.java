package unnamed;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.EasterEgg;
import com.norlatia.oasth.activities.ShowLineTimes;

/**
 * One listener for several unrelated click targets. kind decides how target is cast, so the
 * constructor's pair must match or onClick throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int i, Object obj) {
         this.kind = i;
         this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActionItemView actionItemView = null;
        Message message = null;
        switch (this.kind){
            case 0:
                ((VoidAction) this.target).run();
                return;
            case 1:
                DialogButtons dialogButtons = (DialogButtons) this.target;
                Message buttonMessage;
                // Message.obtain copies the button's message, since a Message instance can be sent
                // only once.
                if (view == dialogButtons.positiveButton && (buttonMessage = dialogButtons.positiveMessage) != null) {
                    message = Message.obtain(buttonMessage);
                } else if (view == dialogButtons.negativeButton && (buttonMessage = dialogButtons.negativeMessage) != null) {
                    message = Message.obtain(buttonMessage);
                } else if (view == dialogButtons.neutralButton && (buttonMessage = dialogButtons.neutralMessage) != null) {
                    message = Message.obtain(buttonMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Posted after every click, whether or not a button message was sent.
                dialogButtons.handler.obtainMessage(1, dialogButtons.buttonId).sendToTarget();
                return;
            case 2:
                Dialog dialog = new Dialog(((EasterEgg) this.target));
                dialog.setContentView(((EasterEgg) this.target).getLayoutInflater().inflate(R.layout.image_layout, (ViewGroup) null));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                return;
            case 3:
                ((Preference) this.target).performClick(view);
                return;
            case 4:
                // The clicked view must be a SelectableItem. Afterwards, only that child of the
                // container is marked selected.
                SelectableItem selectableItem = (SelectableItem) view;
                SelectionTracker selectionTracker = selectableItem.tracker;
                selectionTracker.selection.select(selectionTracker);
                ViewGroup viewGroup = ((GroupContainer) this.target).container;
                int childCount = viewGroup.getChildCount();
                for (int i2 = 0; i2 < childCount; i2++) {
                    View childAt = viewGroup.getChildAt(i2);
                    childAt.setSelected(childAt == selectableItem);
                }
                return;
            case 5:
                ((ShowLineTimes) this.target).lineInfo.update();
                return;
            // Any other kind expects a Toolbar and collapses its expanded action view, if one
            // exists.
            default:
                ToolbarMenuHolder toolbarMenuHolder = ((Toolbar) this.target).mExpandedMenuPresenter;
                if (toolbarMenuHolder != null) {
                    actionItemView = toolbarMenuHolder.actionView;
                }
                if (actionItemView != null) {
                    actionItemView.collapseActionView();
                }
                return;
        }
    }
}
