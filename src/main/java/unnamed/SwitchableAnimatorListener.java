/*
 * Animator listener whose behaviour depends on an integer type fixed at construction. Type 0
 * clears two fields of an ActionBarOverlayLayout when the animation ends or is cancelled; type 1
 * tints a TintTarget from each registered TintItem's colour list when it starts and ends; type 2
 * forwards start, end and cancel to an AnimationCallback. The target must be of the class that
 * matches the type, or the casts throw ClassCastException.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import java.util.ArrayList;

public final class SwitchableAnimatorListener extends AnimatorListenerAdapter {

    public final int type;
    public final Object target;

    public SwitchableAnimatorListener(int type, Object o) {
        this.type = type;
        this.target = o;
    }

    /**
     * Always uses type 2, so every event goes to the callback.
     */
    public SwitchableAnimatorListener(AnimationCallback callback, View view) {
        this.type = 2;
        this.target = callback;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (type) {
            case 0 -> {
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout) target;
                layout.x = null;
                layout.k = false;
            }
            case 1 -> {
                TintTarget tintTarget = (TintTarget) target;
                // Loops over a copy so that changes to the callbacks list during the loop do not
                // disturb the iteration.
                for (TintItem tintItem : new ArrayList<>(tintTarget.callbacks)) {
                    ColorStateList colorStateList = tintItem.checkBox.p;
                    if (colorStateList != null) tintTarget.setTintList(colorStateList);
                }
            }
            // Every type other than 0 and 1 lands here, so for those types the target must be an
            // AnimationCallback.
            default -> ((AnimationCallback) target).onAnimationEnd();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (type == 1) {
            TintTarget tintTarget = (TintTarget) target;
            for (TintItem tintItem : new ArrayList<>(tintTarget.callbacks)) {
                com.google.android.material.checkbox.b checkBox = tintItem.checkBox;
                ColorStateList colorStateList = checkBox.p;
                if (colorStateList != null)
                    tintTarget.setTint(colorStateList.getColorForState(checkBox.t, colorStateList.getDefaultColor()));
            }
        } else if(type == 2) ((AnimationCallback) target).onAnimationStart();
        else super.onAnimationStart(animator);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Type 0 does the same reset as on end; type 1 falls through to the adapter and changes no
        // tint on cancel.
        if (type == 0) {
            ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) target;
            actionBarOverlayLayout.x = null;
            actionBarOverlayLayout.k = false;
        } else if(type == 2) {
            ((AnimationCallback) target).onAnimationCancel();
        }
        else super.onAnimationCancel(animator);
    }
}
