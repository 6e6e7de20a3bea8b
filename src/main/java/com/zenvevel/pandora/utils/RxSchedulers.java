/*
 * Runs Runnables on chosen threads: `post` uses one worker HandlerThread, `runInBackground` uses
 * the RxJava io pool, and `runOnMainThread` and `runDelayed` use the Android main thread. Each
 * entry point ignores a null task. The Rx-based ones wrap the task in a Single, run it from the
 * success callback on the target scheduler, and log any error.
 */
package com.zenvevel.pandora.utils;

import android.os.Handler;
import android.os.HandlerThread;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxSchedulers {
    /**
     * Bound to the looper of the worker thread started in the constructor, so tasks given to post
     * run one at a time in the order they were posted.
     */
    private Handler mWorkerHandler;

    /**
     * The JVM initializes this holder on the first getInstance call, once, which builds the
     * singleton and starts its worker thread lazily.
     */
    private static class RxSchedulersHandler {
        public static final RxSchedulers INSTANCE = new RxSchedulers();
    }

    public static RxSchedulers getInstance() {
        return RxSchedulersHandler.INSTANCE;
    }

    private RxSchedulers() {
        // The worker thread is started here and never quit, so it lives for the rest of the
        // process.
        HandlerThread workerThread = new HandlerThread("worker-thread");
        workerThread.start();
        mWorkerHandler = new Handler(workerThread.getLooper());
    }

    public static void post(Runnable runnable) {
        if (runnable != null) {
            getInstance().mWorkerHandler.post(runnable);
        }
    }

    public static void runInBackground(Runnable task) {
        if (task != null) {
            // Single.just emits the task as soon as it is subscribed, and observeOn moves
            // onSuccess, and so task.run, onto an io thread. The Disposable is not kept, so the
            // call cannot be cancelled.
            Single.just(task).observeOn(Schedulers.io()).subscribe(new SingleObserver<Runnable>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onSuccess(Runnable task) {
                    runTask(task);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    LogUtil.error(e, e.getMessage());
                }

                public void runTask(Runnable task) {
                    task.run();
                }
            });
        }
    }

    public static void runDelayed(Runnable task, int value, TimeUnit unit) {
        if (task != null) {
            // The delay holds the emission before observeOn hands it to the main thread; for
            // example, runDelayed(r, 2, TimeUnit.SECONDS) runs r on the main thread about two
            // seconds later.
            Single.just(task).delay(value, unit).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Runnable>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onSuccess(Runnable task) {
                    runTask(task);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    LogUtil.error(e, e.getMessage());
                }

                public void runTask(Runnable task) {
                    task.run();
                }
            });
        }
    }

    public static void runOnMainThread(Runnable task) {
        if (task != null) {
            // The task is queued to the main thread even when this is called from it, so it runs
            // after the current main-thread work.
            Single.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Runnable>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onSuccess(@NonNull Runnable task) {
                    runTask(task);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    LogUtil.error(e, e.getMessage());
                }

                public void runTask(@NonNull Runnable task) {
                    task.run();
                }
            });
        }
    }
}
