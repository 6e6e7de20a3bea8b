package com.zenvevel.scan.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenvevel.scan.utils.QrScannerConstants;

/**
 * Keeps the camera focusing while the preview runs: when the focus mode is "auto" or "macro" it
 * asks for a focus pass, and again every 2 s after each pass ends, until stop(). Other focus modes
 * (continuous, fixed) focus by themselves, so nothing is requested.
 */
public class AutoFocusManager implements Camera.AutoFocusCallback {
    private static final String TAG = "AutoFocusManager";
    private static final long FOCUS_INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;
    private boolean focusing;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    public AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        String mode = null;
        try {
            mode = camera.getParameters().getFocusMode();
        } catch (RuntimeException e) {
            log("no camera parameters: " + e);
        }
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        focus();
    }

    private synchronized void focus() {
        if (!useAutoFocus || stopped || focusing) {
            return;
        }
        try {
            camera.autoFocus(this);
            focusing = true;
        } catch (RuntimeException e) {
            // the camera may be gone or busy: try again later
            log("autoFocus failed: " + e);
            handler.postDelayed(focusTask, FOCUS_INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        focusing = false;
        if (!stopped) {
            handler.postDelayed(focusTask, FOCUS_INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focusTask);
        if (useAutoFocus && focusing) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                log("cancelAutoFocus failed: " + e);
            }
        }
        focusing = false;
    }

    private void log(String msg) {
        if (QrScannerConstants.isDebugEnabled()) {
            Log.d(TAG, msg);
        }
    }
}
