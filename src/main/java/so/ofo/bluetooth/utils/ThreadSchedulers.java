/*
 * Runs posted Runnables one at a time, in posting order, on a single background HandlerThread; the
 * holder-class singleton creates and starts that thread lazily and never stops it, and null
 * Runnables are ignored.
 */
package so.ofo.bluetooth.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadSchedulers {

    private Handler handler;

    private ThreadSchedulers() {
        HandlerThread ht = new HandlerThread("worker-thread");
        ht.start();
        handler = new Handler(ht.getLooper());
    }

    public static ThreadSchedulers getInstance() {
        return RxSchedulersHandler.INSTANCE;
    }

    private static class RxSchedulersHandler {
        public static final ThreadSchedulers INSTANCE = new ThreadSchedulers();
    }

    public static void post(Runnable r) {
        if (r != null) {
            getInstance().handler.post(r);
        }
    }
}
