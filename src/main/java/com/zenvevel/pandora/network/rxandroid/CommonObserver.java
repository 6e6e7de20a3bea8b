package com.zenvevel.pandora.network.rxandroid;

import com.zenvevel.pandora.PandoraModule;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Observable twin of CommonSingleObserver: holds its own upstream Disposable, so whoever
 * subscribed it can dispose it directly; the callbacks are empty for subclasses to override.
 */
public class CommonObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        if (e != null && !(e instanceof CancellationException)
                && PandoraModule.getOfoConfigModule() != null && PandoraModule.getOfoConfigModule().isDebug()) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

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
