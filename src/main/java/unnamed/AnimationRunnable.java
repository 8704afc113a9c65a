/*
 * Starts one queued batch of item animations for ArrivalsItemAnimator: mode 0 slides views back
 * from an offset, mode 1 cross-fades an old and a new holder, and any other mode fades views in.
 * Each holder it starts is added to the animator's matching running list (translateAnimations,
 * swapAnimations or fadeInAnimations) and gets a listener that holds the animator. Once every
 * entry has started, the batch list is emptied and removed from the animator's matching pending
 * list, so a runnable consumes its batch once.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

public final class AnimationRunnable implements Runnable {
    public final int mode;
    public final ArrivalsItemAnimator animator;
    /**
     * Batch list taken from one of the animator's pending lists, which run empties and detaches.
     * Elements are ChangeInfo for mode 0, MoveInfo for mode 1 and ItemHolder otherwise; a mismatch
     * fails with ClassCastException in run.
     */
    public final ArrayList pending;

    @Override
    public final void run() {
        ArrayList arrayList = this.pending;
        ArrivalsItemAnimator arrivalsItemAnimator = this.animator;
        switch (this.mode) {
            case 0: {
                // Slide each view back to its resting position.
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ChangeInfo changeInfo = (ChangeInfo) arrayList.get(i);
                    ItemHolder viewHolder = changeInfo.holder;
                    int fromX = changeInfo.fromX;
                    int fromY = changeInfo.fromY;
                    int toX = changeInfo.toX;
                    int toY = changeInfo.toY;
                    View view = viewHolder.view;
                    // The deltas only decide which axes animate. For example, fromX 10 and toX 40
                    // give deltaX 30, so translationX is animated to 0, while an unchanged Y
                    // (deltaY 0) keeps its current translation. Both deltas are also passed to the
                    // listener.
                    int deltaX = toX - fromX;
                    int deltaY = toY - fromY;
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0.0f);
                    }
                    // view.animate() returns the same ViewPropertyAnimator for a given view, so
                    // the translations queued above stay on this instance when the duration and
                    // listener are added.
                    ViewPropertyAnimator animate = view.animate();
                    arrivalsItemAnimator.translateAnimations.add(viewHolder);
                    animate.setDuration(arrivalsItemAnimator.translateDuration).setListener(new AddListener(arrivalsItemAnimator, viewHolder, deltaX, view, deltaY, animate)).start();
                }
                arrayList.clear();
                arrivalsItemAnimator.pendingTranslations.remove(arrayList);
                return;
            }
            case 1: {
                // Fade the old view out towards the new position and the new view in.
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    MoveInfo moveInfo = (MoveInfo) arrayList.get(i);
                    ArrayList a = arrivalsItemAnimator.swapAnimations;
                    long defaultDuration = arrivalsItemAnimator.swapDuration;
                    ItemHolder viewHolder2 = moveInfo.oldHolder;
                    // Either holder may be null, and that half of the swap is then skipped.
                    View b = viewHolder2 == null ? null : viewHolder2.view;
                    ItemHolder viewHolder3 = moveInfo.newHolder;
                    View b2 = viewHolder3 == null ? null : viewHolder3.view;
                    if (b != null) {
                        ViewPropertyAnimator duration = b.animate().setDuration(defaultDuration);
                        a.add(moveInfo.oldHolder);
                        // The old view moves by the full delta while it fades to 0; for example,
                        // fromX 0 and toX 100 translate it 100 px to the right.
                        duration.translationX((float) (moveInfo.toX - moveInfo.fromX));
                        duration.translationY((float) (moveInfo.toY - moveInfo.fromY));
                        // The last MoveListener argument marks the old view as 0 and the new view
                        // as 1.
                        duration.alpha(0.0f).setListener(new MoveListener(arrivalsItemAnimator, moveInfo, duration, b, 0)).start();
                    }
                    if (b2 != null) {
                        ViewPropertyAnimator animate2 = b2.animate();
                        a.add(moveInfo.newHolder);
                        // The new view returns to zero translation and full opacity over the same
                        // duration as the old view.
                        animate2.translationX(0.0f).translationY(0.0f).setDuration(defaultDuration).alpha(1.0f).setListener(new MoveListener(arrivalsItemAnimator, moveInfo, animate2, b2, 1)).start();
                    }
                }
                arrayList.clear();
                arrivalsItemAnimator.pendingSwaps.remove(arrayList);
                return;
            }
            default: {
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ItemHolder viewHolder4 = (ItemHolder) arrayList.get(i);
                    View view2 = viewHolder4.view;
                    ViewPropertyAnimator animate3 = view2.animate();
                    arrivalsItemAnimator.fadeInAnimations.add(viewHolder4);
                    // Views fade to alpha 1 from whatever alpha they hold now, because this
                    // runnable sets no starting alpha.
                    animate3.alpha(1.0f).setDuration(arrivalsItemAnimator.fadeInDuration).setListener(new FadeListener(arrivalsItemAnimator, viewHolder4, view2, animate3)).start();
                }
                arrayList.clear();
                arrivalsItemAnimator.pendingFadeIns.remove(arrayList);
                return;
            }
        }
    }

    public AnimationRunnable(ArrivalsItemAnimator arrivalsItemAnimator, ArrayList arrayList, int mode) {
        this.mode = mode;
        this.animator = arrivalsItemAnimator;
        this.pending = arrayList;
    }
}
