package com.zenvevel.ofopush.notification;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class UiThreadHandler {
    /**
     * Bound to the main looper, so every posted Runnable runs on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Object token = new Object();

    public static final boolean post(Runnable r)
    {
        return handler == null ? false : handler.post(r);
    }

    public static final boolean postDelayed(Runnable r, long delayMillis)
    {
        return handler == null ? false : handler.postDelayed(r, delayMillis);
    }

    public static final Handler getHandler()
    {
        return handler;
    }

    /**
     * Remove pending similar tasks.
     *
     * @param r        the Runnable to be run later
     * @param delayMillis the delay before running the Runnable
     * @return {@code true} if the Runnable was successfully placed in to the message queue, {@code false} otherwise, and null handler
     */
    public static final boolean replacePending(Runnable r, long delayMillis)
    {
        if (handler == null)
        {
            return false;
        }
        else
        {
            // Only entries posted with this token are removed. Those from post or postDelayed stay
            // queued.
            handler.removeCallbacks(r, token);
            // post with the token so a later call can remove this one
            return handler.postAtTime(r, token, SystemClock.uptimeMillis() + delayMillis);
        }
    }

    public static void removePending(Runnable r) {
        if (handler != null) {
            // Removes r whether or not it was posted with the token.
            handler.removeCallbacks(r);
        }
    }
}
