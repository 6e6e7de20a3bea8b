/*
 * A base Flowable subscriber that keeps its upstream Subscription in itself, so one object serves
 * as subscriber, Disposable and Subscription, and subclasses override only the callbacks they
 * need. onSubscribe must run before request, and dispose, cancel and isDisposed all act on the
 * same stored reference.
 */
package so.ofo.labofo.rxandroid;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

public class CommonFlowableObserver<T> extends AtomicReference<Subscription> implements Disposable, FlowableSubscriber<T>, Subscription {
    private static final long serialVersionUID = -7251123623727029452L;

    /**
     * Observer 增加默认request(Integer.MAX_VALUE)
     */
    @Override
    public void onSubscribe(Subscription s) {
        // setOnce stores only the first Subscription; a second one is cancelled and reported by
        // the helper.
        SubscriptionHelper.setOnce(this, s);
        // Integer.MAX_VALUE asks for 2147483647 items up front, so subclasses get items without
        // calling request themselves.
        s.request(Integer.MAX_VALUE);
    }

    @Override
    public void onNext(T value) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
        cancel();
    }

    @Override
    public boolean isDisposed() {
        // cancel replaces the stored reference with the CANCELLED marker, and this check compares
        // against that marker.
        return get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void request(long n) {
        Subscription subscription = get();
        // Valid only after onSubscribe has stored a Subscription; before that, get() returns null.
        subscription.request(n);
    }

    @Override
    public void cancel() {
        SubscriptionHelper.cancel(this);
    }
}
