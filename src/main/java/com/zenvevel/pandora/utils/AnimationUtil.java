/*
 * Plays a one-shot property animation that scales a view while wobbling its rotation, with scale
 * and rotation keyframes sharing one timeline.
 */
package com.zenvevel.pandora.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimationUtil {

    /**
     * 动画：从原大小缩放到 scale，同时两次旋转到 angle，每次都回到 0 度
     * mTextView: 目标动画view对象
     * startAngle:  未使用
     * scale:  最终缩放比例
     * angle:  旋转角度
     * duration：  动画时长
     */
    public static void animateScaleAndRotate(View mTextView, float startAngle, float scale, float angle,
                                             long duration) {
        if (mTextView != null) {
            // Scale moves from 1 to scale over the whole run, starting at 1 even if the view was
            // already scaled. Rotation reaches angle at 25% and 75% and is 0 at 0%, 50% and 100%.
            // With duration 800 the peaks fall at 200 ms and 600 ms, and the view ends scaled but
            // unrotated.
            ObjectAnimator scale_rotateAnim = ObjectAnimator
                    .ofPropertyValuesHolder(
                            mTextView,
                            PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                                    Keyframe.ofFloat(0f, 1),
                                    Keyframe.ofFloat(1.0f, scale)),
                            PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                                    Keyframe.ofFloat(0f, 1),
                                    Keyframe.ofFloat(1.0f, scale)),
                            PropertyValuesHolder.ofKeyframe(View.ROTATION,
                                    Keyframe.ofFloat(0f, 0)
                                    , Keyframe.ofFloat(.25f, angle)
                                    , Keyframe.ofFloat(.5f, 0)
                                    , Keyframe.ofFloat(.75f, angle)
                                    , Keyframe.ofFloat(1f, 0)
                            ));

            // 动画时长
            scale_rotateAnim.setDuration(duration);
            scale_rotateAnim.start();

        }
    }
}
