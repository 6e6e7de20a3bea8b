/*
 * A base SingleObserver that keeps its upstream Disposable in itself, so the observer can be
 * disposed directly. Subclasses override onSuccess and onError and may call showError to show a
 * failure as a toast.
 */
package so.ofo.labofo.rxandroid;

import android.text.TextUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.utils.ToastManager;

public class CommonSingleObserver<T> extends AtomicReference<Disposable>
        implements Disposable, SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce keeps only the first Disposable; the helper disposes any later one.
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        logError(e);
    }

    private void logError(Throwable e) {
        // A null error and a CancellationException, which a cancelled task raises, are passed
        // over.
        if (e == null || e instanceof CancellationException) {
            return;
        }
    }

    protected void showError(Throwable e) {
        logError(e);
        // The text comes from the shared message factory, and a null or empty message shows no
        // toast.
        String errorMsg = ErrorMessageFactory.getMessage(e);

        if (!TextUtils.isEmpty(errorMsg)) {
            ToastManager.show(errorMsg);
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
