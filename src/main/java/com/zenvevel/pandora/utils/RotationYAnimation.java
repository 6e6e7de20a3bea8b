/*
 * A view animation that spins its target one full turn around the vertical axis through its centre
 * over three seconds, slowing toward the end. initialize sets the pivot to half the view's size
 * and fixes the duration and interpolator, so it overrides any values set on the animation before
 * it starts.
 */
package com.zenvevel.pandora.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class RotationYAnimation extends Animation {

    Camera camera = new Camera();

    int pivotX;
    int pivotY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2;
        pivotY = height / 2;
        setDuration(3000);
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float inerpolatedTime, Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        camera.save();
        camera.setLocation(0, 0, 180);
        camera.rotateY(360 * inerpolatedTime);
        camera.getMatrix(matrix);
        // preTranslate moves the view's centre to the origin before the camera rotation and
        // postTranslate moves it back, so the view turns about its centre rather than its left
        // edge.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        // restore undoes the save, so the rotation does not build up on the shared Camera from one
        // frame to the next.
        camera.restore();
    }
}
