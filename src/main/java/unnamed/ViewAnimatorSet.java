/*
 * Groups AnimatorTargets so that one start call gives each a shared delay, interpolator and update
 * listener and starts its view animation, and one end call cancels them all. The started flag
 * keeps a second start, or an end before any start, from doing anything.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class ViewAnimatorSet {
    public AnimationCallback listener;
    public final UpdateListener updateListener = new UpdateListener(this);
    public final ArrayList animators = new ArrayList();
    public Interpolator interpolator;
    /**
     * A value of -1 means no shared delay; any value of 0 or more is pushed to every target on
     * start.
     */
    public long delay = -1L;
    public boolean started;

    public final void start() {
        if (!this.started) {
            for (Object o : this.animators) {
                AnimatorTarget animatorTarget = (AnimatorTarget) o;
                if (this.delay >= 0) {
                    animatorTarget.setDelay(this.delay);
                }
                if (this.interpolator != null) {
                    // A target whose viewRef returns null gets no interpolator and is not started,
                    // but it still receives the delay and the listener.
                    View targetView = (View) animatorTarget.viewRef.get();
                    if (targetView != null) {
                        targetView.animate().setInterpolator(this.interpolator);
                    }
                }
                if (this.listener != null) {
                    animatorTarget.setListener(this.updateListener);
                }
                View view = (View) animatorTarget.viewRef.get();
                if (view != null) {
                    view.animate().start();
                }
            }
            this.started = true;
        }
    }

    public final void end() {
        if (this.started) {
            for (Object b : this.animators) {
                ((AnimatorTarget) b).cancel();
            }
            this.started = false;
        }
    }
}
