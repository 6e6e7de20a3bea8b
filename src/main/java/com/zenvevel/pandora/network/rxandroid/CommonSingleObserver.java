/*
 * Serves as a base SingleObserver that is also its own Disposable: the upstream Disposable is
 * stored in the inherited AtomicReference on subscribe, and dispose and isDisposed work on that
 * reference. Errors are printed only when the config module reports debug mode, and subclasses can
 * call showErrorTip to also show a toast built from the error.
 */
package com.zenvevel.pandora.network.rxandroid;

import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.utils.WindowUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

public class CommonSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce keeps the first Disposable; a second one is disposed instead of replacing it.
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {
        printError(e);
    }

    private void printError(Throwable e) {
        if (e != null && !(e instanceof CancellationException)) { // 过掉某些异常
            if (PandoraModule.getOfoConfigModule().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印异常，并toast一些提示
     * @param e
     */
    protected void showErrorTip(Throwable e) {
        printError(e);
        String errText = ErrorMessageFactory.getErrorMessage(e);
        if (!TextUtils.isEmpty(errText)) {
            WindowUtils.showToast(errText);
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // dispose stores the DISPOSED marker in the reference, so comparing against it is the
        // disposed test.
        return get() == DisposableHelper.DISPOSED;
    }
}
