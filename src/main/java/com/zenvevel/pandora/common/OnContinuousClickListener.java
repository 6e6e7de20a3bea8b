package com.zenvevel.pandora.common;

import android.view.View;

/**
 * A click listener that ignores repeated clicks: a click within MIN_INTERVAL_MS of the last one
 * handled by this listener is dropped.
 */
public abstract class OnContinuousClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 500L;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onThrottledClick(v);
    }

    public abstract void onThrottledClick(View v);
}
