/*
 * Margin layout parameters that carry extra gravity and extra int fields.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class GravityLayoutParams extends ViewGroup.MarginLayoutParams {
    public int extra;

    public int gravity;

    /**
     * Copies gravity from the source but not extra.
     */
    public GravityLayoutParams(GravityLayoutParams gravityLayoutParams) {
        super(gravityLayoutParams);
        this.gravity = 0;
        this.gravity = gravityLayoutParams.gravity;
    }

    /**
     * Uses -2 for both width and height with gravity 8388627, while the generic and attribute
     * constructors leave gravity at 0.
     */
    public GravityLayoutParams() {
        super(-2, -2);
        this.gravity = 8388627;
    }

    public GravityLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.gravity = 0;
    }

    public GravityLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
