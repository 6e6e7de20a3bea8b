/*
 * Turns proportion readings into one gradual zoom on devices that CompatibleConfig accepts.
 * adjustZoom counts readings strictly between 0.05 and 0.4. On the fifth reading in a row it
 * derives a target and calls startZoom, which posts ten steps 20 ms apart on a main-looper handler
 * and reports each step through IZoomCallback.updateZoom.
 */
package com.zenvevel.scan.engine.zhifubao;

import android.os.Handler;
import android.os.Looper;

public class AutoZoomWorker {
    private static final int MAX_ZOOM_STEPS = 10;

    private static final String TAG = "AutoZoomOperator";

    private static Handler handler = new Handler(Looper.getMainLooper());

    private CompatibleConfig compatibleConfig;

    private IZoomCallback callback;

    // 连续多少次proportion都处在合适范围内才开始做zoom
    private int stableCount = 0;

    private volatile boolean zooming;

    private int state;

    public AutoZoomWorker(IZoomCallback callback) {
        this.callback = callback;
    }

    public void setCallback(IZoomCallback callback) {
        this.callback = callback;
    }

    // 开始做zoom
    // 已经在zoom的情况下忽略再次zoom操作
    public void startZoom(float maxZoom, int currentZoom) {
        if (maxZoom < 0 || zooming || currentZoom >= MAX_ZOOM_STEPS) {
            zooming = false;
            return;
        }

        zooming = true;
        scheduleStep(0, (int) maxZoom);
    }

    private void zoomStep(int step, int currentStep, int maxZoom) {
        if (callback != null) {
            callback.updateZoom(step);
        }
        scheduleStep(currentStep + 1, maxZoom);
    }

    private void scheduleStep(final int currentStep, final int maxZoom) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentStep < MAX_ZOOM_STEPS) {
                    // The cast truncates maxZoom / 10 before the multiply, so maxZoom 60 gives
                    // steps 6, 12 ... 60, while maxZoom 57 gives 5, 10 ... 50.
                    int step = (int) ((maxZoom * 1.0f) / MAX_ZOOM_STEPS) * (currentStep + 1);
                    zoomStep(step, currentStep, maxZoom);
                } else {
                    zooming = false;
                }
            }
        }, 20);
    }

    public void cancel() {
        // handler is static, so this drops the pending steps of every AutoZoomWorker, not only
        // this one's.
        handler.removeCallbacksAndMessages(null);
    }

    public void adjustZoom(float proportion) {
        if (compatibleConfig == null) {
            compatibleConfig = new CompatibleConfig();
        }

        if (!compatibleConfig.isCompatibleDevice()) {
            return;
        }

        // state becomes 2 when a zoom is triggered and nothing here lowers it again, so each
        // worker triggers at most one zoom.
        if (state > 1) {
            return;
        }

        // An out-of-range reading sets state to 0 and resets stableCount.
        if (proportion <= 0.05 || proportion >= 0.4) {
            state = 0;
            stableCount = 0;
        } else {
            if (++stableCount >= 5) {
                state = 2;
                // Smaller proportions zoom further: 0.1 gives 67 (75 - 7.5, truncated) and 0.39
                // gives 45.
                startZoom((int) (75 - 75 * proportion), 0);
            } else {
                state = 0;
            }
        }
    }

    public interface IZoomCallback {
        void updateZoom(int step);
    }
}
