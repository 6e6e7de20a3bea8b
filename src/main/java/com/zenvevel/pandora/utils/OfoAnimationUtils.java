/*
 * Builds property animations that slide a view sideways, move a view vertically and fade or scale
 * related views, using the translation, alpha, pivot and scale properties. The slide and translate
 * builders first measure the view with no size limit to work out how far it travels, install click
 * listeners on it and return an unstarted AnimatorSet. The enter builder also returns an unstarted
 * set. The exit, cross-fade and switch methods start their animations at once and change view
 * visibility when those animations end.
 */
package com.zenvevel.pandora.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class OfoAnimationUtils {

    /**
     * Animates translationX from slideAmount to 0 over one second, holds there, then returns to
     * slideAmount; with a measured width of 300 and toShowWidth 60, the view shifts by 240 pixels
     * each way.
     */
    public static AnimatorSet createSlideAnimation(int toShowWidth, final View view, final View.OnClickListener listener) {
        // If toShowWidth is larger than the measured width, the result is negative and the slide
        // runs in the opposite direction.
        final int slideAmount = measureWidth(view) - toShowWidth;

        ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationX", slideAmount, 0);
        slideIn.setDuration(1000);
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationX", 0, slideAmount);
        slideOut.setDuration(1000);
        // playSequentially starts slideOut only after slideIn ends, so this delay keeps the view
        // at 0 for eight seconds before it slides back.
        slideOut.setStartDelay(8000);

        final AnimatorSet set = new AnimatorSet();
        // An interpolator set on the AnimatorSet is applied to each child animation, so both
        // slides decelerate.
        set.setInterpolator(new DecelerateInterpolator(1.3f));
        set.playSequentially(slideIn, slideOut);
        set.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                // Each time the set starts, clicks go back to the caller's listener, if one was
                // given.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // After a full cycle the view sits at slideAmount, and its next click replays the
                // whole set instead of reaching the caller's listener; onAnimationStart then
                // restores the caller's listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        set.start();
                    }
                });
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                // Snaps the view to its slid-out offset; a cancelled Animator also calls
                // onAnimationEnd, so the replay click listener is installed in this case too.
                view.setTranslationX(slideAmount);
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
        return set;
    }

    /**
     * Makes a single one-second slide from (measured width − margin) to 0. Unlike
     * createSlideAnimation, it never slides back and sets the click listener straight away rather
     * than when the set starts.
     */
    public static AnimatorSet createTranslateAnimation(int margin, final View view, final View.OnClickListener listener) {
        int animowidth = measureWidth(view);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationX", animowidth - margin, 0f);
        translateAnimator.setDuration(1000);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator(1.3f));
        set.play(translateAnimator);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        return set;
    }


    /**
     * UNSPECIFIED specs let the view report the width it wants with no parent limit, so this works
     * before the view has been laid out.
     */
    private static int measureWidth(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    /**
     * Moves view down from 500 pixels above its place while target shrinks to 80% with its pivot
     * going from (200, 200) to its top-left corner. The alpha animator stays at 1 throughout, so
     * it only holds the view fully opaque.
     */
    public static AnimatorSet createEnterAnimation(View view, View target) {
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", -500, 0);
        ObjectAnimator anim_aph = ObjectAnimator.ofFloat(view, "alpha", 1, 1);
        ObjectAnimator animX = ObjectAnimator.ofFloat(target, "pivotX", 200, 0);
        ObjectAnimator animY = ObjectAnimator.ofFloat(target, "pivotY", 200, 0);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.8f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.8f);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator(1.3f));
        set.playTogether(translateY, anim_aph, animX, animY, animScaleX, animScaleY);
        // A duration set on the AnimatorSet overrides every child's own duration, so all six
        // animators run for one second.
        set.setDuration(1000);
        return set;
    }

    /**
     * Reverses createEnterAnimation: view rises 500 pixels and fades out while target grows back
     * from 80% to full size with its pivot returning to (200, 200). The caller chooses the
     * duration, and view becomes GONE when the set ends.
     */
    public static void animateExit(final View view, View target, final long duration) {
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", 0, -500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        ObjectAnimator animX = ObjectAnimator.ofFloat(target, "pivotX", 0, 200);
        ObjectAnimator animY = ObjectAnimator.ofFloat(target, "pivotY", 0, 200);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator(1.3f));
        set.playTogether(translateY, alpha, animX, animY, animScaleX, animScaleY);
        set.setDuration(duration);
        set.start();
        set.addListener(new android.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
    }

    /**
     * Fades target out over 100 ms while pivotTarget grows from 80% to full size. When that ends,
     * target becomes GONE and toShow is made visible and faded in from alpha 0 over 10 ms.
     */
    public static void crossFadeViews(final View target, View pivotTarget, final View toShow) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
        ObjectAnimator animX = ObjectAnimator.ofFloat(pivotTarget, "pivotX", 0, 100);
        ObjectAnimator animY = ObjectAnimator.ofFloat(pivotTarget, "pivotY", 0, 100);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(pivotTarget, "scaleX", 0.8f, 1f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(pivotTarget, "scaleY", 0.8f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, animX, animY, animScaleX, animScaleY);
        set.setDuration(100);
        set.start();
        set.addListener(new android.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                target.setVisibility(View.GONE);
                // toShow is made visible before its fade-in so that the alpha change can be seen;
                // starting at 0 also resets any earlier alpha.
                toShow.setVisibility(View.VISIBLE);
                ObjectAnimator toShowAnimator = ObjectAnimator.ofFloat(toShow, "alpha", 0, 1);
                toShowAnimator.setDuration(10).start();
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
    }

    /**
     * Roughly the inverse of crossFadeViews: toHide fades out in 10 ms, then toShow appears and
     * fades in over 100 ms while pivotView shrinks from full size to 80% with its pivot moving
     * from (100, 100) to its top-left corner.
     */
    public static void animateViewSwitch(View toShow, View pivotView, View toHide) {
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(toHide, "alpha", 1, 0);
        hideAnimator.setDuration(10).start();
        hideAnimator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                toHide.setVisibility(View.GONE);
                toShow.setVisibility(View.VISIBLE);
                ObjectAnimator showAnimator = ObjectAnimator.ofFloat(toShow, "alpha", 0, 1);
                ObjectAnimator animX = ObjectAnimator.ofFloat(pivotView, "pivotX", 100, 0);
                ObjectAnimator animY = ObjectAnimator.ofFloat(pivotView, "pivotY", 100, 0);
                ObjectAnimator animScaleX = ObjectAnimator.ofFloat(pivotView, "scaleX", 1f, 0.8f);
                ObjectAnimator animScaleY = ObjectAnimator.ofFloat(pivotView, "scaleY", 1f, 0.8f);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(showAnimator, animX, animY, animScaleX, animScaleY);
                set.setDuration(100);
                set.start();
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
    }
}
