/*
 * Provides a MaybeObserver whose four callbacks do nothing, so a subclass overrides only the
 * events it needs.
 */
package com.zenvevel.pandora.network.rxandroid;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

public class CommonMayBeObserver<T> implements MaybeObserver<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
