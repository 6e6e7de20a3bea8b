/*
 * Builds an AnimatorSet that slides a list of views vertically and turns one view half a turn.
 * Showing moves the views back to translationY 0 and rotates from -180 to 0 degrees. Hiding moves
 * them down by a dimension offset and rotates from 0 to 180. Each view may carry an Integer tag
 * under R.string.main_animation_tag, and that tag sets its start delay. Every animator then plays
 * together, decelerating.
 */
package so.ofo.labofo.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;

public class AboutBeginAnimationUtils {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_TRANSLATE = 1;
    public static final int TYPE_ROTATE = 1;
    /**
     * Set on the AnimatorSet, so it replaces the duration of every child animator, including the
     * rotation.
     */
    private static final int DURATION_MS = 300;
    /**
     * Delay step multiplied by each view's Integer tag.
     */
    private static final int ITEM_DELAY_MS = 150;

    public static AnimatorSet createShowAnimatorSet(
            List<View> viewList,
            View rotationView,
            Animator.AnimatorListener listener) {
        return buildAnimatorSet(viewList, rotationView, listener, true);
    }

    /**
     * Fills one slot per list view plus a final slot for the rotation, so an empty list still
     * yields a set that only rotates. rotationView must be non-null because its pivot is set
     * directly.
     */
    private static AnimatorSet buildAnimatorSet(
            List<View> viewList,
            View rotationView,
            Animator.AnimatorListener listener,
            boolean isShow) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator[] objectAnimators = new ObjectAnimator[viewList.size() + 1];
        if (!viewList.isEmpty()) {
            int size = viewList.size();
            if (isShow) {
                // Walks the list backwards. index maps view i to slot size-1-i, so with three
                // views view 2 goes to slot 0 and view 0 to slot 2.
                for (int i = (size - 1); i >= 0; i--) {
                    int index = (size - i) - 1;
                    ObjectAnimator animator = createTranslationAnimator(viewList.get(i), isShow);
                    Object tag = viewList.get(i).getTag(R.string.main_animation_tag);
                    if ((tag != null) && (tag instanceof Integer)) {
                        // Show delay is (1 - tag) * 150 ms: tag 0 waits 150 ms and tag 1 starts at
                        // once. A missing or non-Integer tag means no delay.
                        animator.setStartDelay((1 - (int) tag) * ITEM_DELAY_MS);
                    }
                    objectAnimators[index] = animator;
                }
            } else {
                for (int i = 0; i < size; i++) {

                    ObjectAnimator animator = createTranslationAnimator(viewList.get(i), isShow);
                    Object tag = viewList.get(i).getTag(R.string.main_animation_tag);
                    if ((tag != null) && (tag instanceof Integer)) {
                        // Hide delay is tag * 150 ms, the reverse of showing: tag 0 starts at once
                        // and tag 1 waits 150 ms.
                        animator.setStartDelay((int) tag * ITEM_DELAY_MS);
                    }
                    objectAnimators[i] = animator;
                }
            }
        }
        objectAnimators[viewList.size()] = createRotationAnimator(rotationView, isShow);
        animatorSet.setDuration(DURATION_MS);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        // Slot order does not set timing. Only the start delays stagger the views.
        animatorSet.playTogether(objectAnimators);
        return animatorSet;
    }

    private static ObjectAnimator createTranslationAnimator(View view, boolean isShow) {
        // With a single value the animator starts from the view's current translationY, so an
        // interrupted run continues from where the view is.
        return ObjectAnimator.ofFloat(view, "translationY", isShow ? 0 : getTranslationOffset());
    }

    private static int getTranslationOffset() {
        // The dimension is cut to a whole pixel count before use.
        return (int) OfoApp.getAppContext().getResources().getDimension(R.dimen.about_begin_animation_offset_y);
    }

    @Nullable
    private static ObjectAnimator createRotationAnimator(View view, boolean isShow) {
        ObjectAnimator animator = null;
        if (!isShow) {
            animator = ObjectAnimator.ofFloat(view, "rotation", 0F, 180F);
        } else {
            animator = ObjectAnimator.ofFloat(view, "rotation", -180F, 0F);
        }
        // Pivot at the view centre, found by integer division: a width of 45 gives a pivot of 22.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        return animator;
    }

    public static AnimatorSet createHideAnimatorSet(
            List<View> viewList,
            View rotationView,
            Animator.AnimatorListener listener) {
        return buildAnimatorSet(viewList, rotationView, listener, false);
    }
}
