/*
 * Advances a spinning indicator between animation cycles, carrying the end state of each cycle
 * into the next.
 */
package unnamed;

import android.animation.Animator;

public final class SpinnerAnimatorListener implements Animator.AnimatorListener {
    public final RotatingView owner;
    public final SpinnerState state;

    public SpinnerAnimatorListener(RotatingView owner, SpinnerState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        RotatingView owner = this.owner;
        SpinnerState state = this.state;
        // The finished frame is applied before its trim and rotation become the next cycle's
        // starting values.
        owner.applyRotation(1.0f, state, true);
        state.previousStartTrim = state.startTrim;
        state.previousEndTrim = state.endTrim;
        state.previousRotation = state.rotation;
        // The color index wraps to 0 after the last color.
        state.setColorIndex((state.colorIndex + 1) % state.colors.length);
        // A reset restarts the animator at 1332 ms without advancing rotationOffset, and clears
        // any finish request.
        if (owner.resetRequested) {
            owner.resetRequested = false;
            animator.cancel();
            animator.setDuration(1332L);
            animator.start();
            if (state.finishRequested) {
                state.finishRequested = false;
                return;
            }
            return;
        }
        // Counts completed cycles; onAnimationStart resets it to 0.
        owner.rotationOffset += 1.0f;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        owner.rotationOffset = 0.0f;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }
}
