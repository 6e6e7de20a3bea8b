package com.zenvevel.push.network;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import com.zenvevel.push.MQTTPushModule;

/**
 * SingleObserver with empty callbacks for the push module; errors are logged. Holds its own
 * upstream Disposable, so whoever subscribed it can dispose it directly.
 */
public class CommonSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {
        if (e != null && !(e instanceof CancellationException)) {
            MQTTPushModule.getLogger().error(e, "push request error");
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
