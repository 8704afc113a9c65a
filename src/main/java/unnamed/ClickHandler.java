package unnamed;

import android.app.Dialog;
import android.view.View;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.EasterEgg;
import com.norlatia.oasth.activities.ShowLineTimes;

/**
 * Two click targets. Kind 2: EasterEgg's "line arrival" button shows the image dialog. Kind 5:
 * ShowLineTimes' line number or route opens the line's info. kind decides how target is cast, so
 * the constructor's pair must match or onClick throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
         this.kind = kind;
         this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind){
            case 2:
                Dialog dialog = new Dialog((EasterEgg) this.target);
                dialog.setContentView(((EasterEgg) this.target).getLayoutInflater().inflate(R.layout.image_layout, null));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                return;
            case 5:
                ((ShowLineTimes) this.target).lineInfo.show();
                return;
        }
    }
}
