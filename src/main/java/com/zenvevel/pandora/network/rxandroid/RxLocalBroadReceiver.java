/*
 * Turns local broadcasts into a Flowable. Each subscription registers its own BroadcastReceiver
 * with LocalBroadcastManager for the given actions and emits every received intent together with
 * the receiving context. Cancelling the subscription unregisters that receiver, so each subscriber
 * holds one registration for as long as it stays subscribed. Subscribing has to happen on the main
 * thread.
 */
package com.zenvevel.pandora.network.rxandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import so.ofo.labofo.exceptions.OfoRuntimeException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

public final class RxLocalBroadReceiver {

    public static Flowable<IntentWithContext> receiveBroadcasts(final Context context, final String... actions) {
        return Flowable.create(new FlowableOnSubscribe<IntentWithContext>() {
            @Override
            public void subscribe(final FlowableEmitter<IntentWithContext> emitter) throws Exception {
                // Subscription runs here, so subscribing from any thread but the main looper's
                // throws, and Flowable.create passes that exception to the subscriber as an error.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    throw new OfoRuntimeException("can not process broadcast in child thread");
                }

                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        emitter.onNext(new IntentWithContext(context, intent));
                    }
                };

                IntentFilter filter = new IntentFilter();
                // With null or no actions the filter matches no action, so the receiver is
                // registered but never fires.
                if (actions != null && actions.length > 0) {
                    for (String action :
                            actions) {
                        filter.addAction(action);
                    }
                }

                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

                emitter.setDisposable(new Disposable() {
                    private boolean disposed = false;

                    @Override
                    public void dispose() {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                        disposed = true;
                    }

                    @Override
                    public boolean isDisposed() {
                        return disposed;
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    public static class IntentWithContext {
        private Context context;
        private Intent intent;

        public IntentWithContext(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public Context getContext() {
            return context;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
