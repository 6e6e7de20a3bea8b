/*
 * Performs one inertia step for a LoopView each time it runs. The step moves totalScrollY by an
 * amount derived from a velocity that decays by 20 per run, and it clamps at both ends when the
 * view is not looping. It then sends 1000 to the view's handler, or calls cancelFuture and sends
 * 2000 once the speed is 20 or less.
 */
package com.zenvevel.usercenter.views.wheel;

final class InertiaTimerTask implements Runnable {
    final float initialVelocity;
    final LoopView loopView;
    float velocity;

    InertiaTimerTask(LoopView loopview, float f) {
        // A sentinel that run() checks to derive velocity from the initial value, capped at ±2000,
        // on its first call.
        this.velocity = 2.14748365E9f;
        this.loopView = loopview;
        this.initialVelocity = f;
    }

    @Override
    public final void run() {
        if (this.velocity == 2.14748365E9f) {
            if (Math.abs(this.initialVelocity) > 2000.0f) {
                if (this.initialVelocity > 0.0f) {
                    this.velocity = 2000.0f;
                } else {
                    this.velocity = -2000.0f;
                }
            } else {
                this.velocity = this.initialVelocity;
            }
        }
        if (Math.abs(this.velocity) >= 0.0f && Math.abs(this.velocity) <= 20.0f) {
            this.loopView.cancelFuture();
            this.loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // A velocity of 2000 gives a step of 20; a positive velocity lowers totalScrollY.
        int max = (int) ((this.velocity * 10.0f) / 1000.0f);
        LoopView loopView = this.loopView;
        loopView.totalScrollY -= max;
        if (!this.loopView.isLoop) {
            float itemHeight = this.loopView.itemHeight * this.loopView.lineSpacingMultiplier;
            // At either end the velocity becomes ±40. The decay below brings it to ±20, so the
            // next run stops the motion.
            if (this.loopView.totalScrollY <= ((int) (((float) (-this.loopView.initPosition)) * itemHeight))) {
                this.velocity = 40.0f;
                this.loopView.totalScrollY = (int) (((float) (-this.loopView.initPosition)) * itemHeight);
            } else if (this.loopView.totalScrollY >= ((int) (((float) ((this.loopView.items.size() - 1) - this.loopView.initPosition)) * itemHeight))) {
                this.loopView.totalScrollY = (int) (((float) ((this.loopView.items.size() - 1) - this.loopView.initPosition)) * itemHeight);
                this.velocity = -40.0f;
            }
        }
        if (this.velocity < 0.0f) {
            this.velocity += 20.0f;
        } else {
            this.velocity -= 20.0f;
        }
        this.loopView.handler.sendEmptyMessage(1000);
    }
}
