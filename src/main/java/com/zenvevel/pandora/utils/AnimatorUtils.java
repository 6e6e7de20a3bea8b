package com.zenvevel.pandora.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** Animations shared by the floating bars. */
public class AnimatorUtils {

    private static final long DURATION_MS = 300;

    /** The view drops in from its anchor's edge while it fades in. */
    public static AnimatorSet createAnimator(View view, View anchor) {
        float from = anchor == null ? -view.getHeight() : anchor.getY() - view.getY();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, 0f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        set.setDuration(DURATION_MS);
        return set;
    }
}
