/*
 * Drives the entry screen. `login` fetches a login A/B test result, waits one second, and then
 * shows guest login on the main thread whether the request succeeds or fails. `loadSplashAd`
 * registers a callback with the commercial module. That callback forwards splash events to the
 * view through a weak reference, so the registered callback does not keep the view alive.
 */
package so.ofo.labofo.presenters;

import android.app.Activity;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.LoginABTest;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import so.ofo.labofo.contract.login.EntryContract;
import so.ofo.labofo.network.service.OfoHttpService;

public class EntryPresenter implements EntryContract.Presenter {

    private EntryContract.View view;

    public EntryPresenter(EntryContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void login(String token, String nick) {
        // Token and nick are passed through unchanged. The view reacts the same way to either
        // outcome.
        OfoHttpService.getConfigApi().getLoginABTest(token, nick)
                .lift(new SingleRequestOperator<LoginABTest>())
                .subscribeOn(Schedulers.io())
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<LoginABTest>() {
                    @Override
                    public void onSuccess(LoginABTest data) {
                        // The A/B data is not read; success and failure both lead to guest login.
                        super.onSuccess(data);
                        view.showGuestLogin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showGuestLogin();

                    }
                });

    }

    @Override
    public void loadSplashAd() {
        PandoraModule.getInstance().getCommercialModule().registerSplash(new MySplashCallback(view));
    }

    /**
     * Being a static class, it holds no hidden reference to the presenter, only the weak view
     * reference.
     */
    static class MySplashCallback implements ICommercialModule.SplashCallback {
        private WeakReference<EntryContract.View> viewRef;
        public MySplashCallback(EntryContract.View view) {
            this.viewRef = new WeakReference<EntryContract.View>(view);
        }

        @Override
        public void onSplashDismiss() {
            // Once the view has been collected, every splash event is silently dropped.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().endSplash();
            }
        }

        @Override
        public void onSplashAd(AdDetail ad, ICommercialModule.LoadSplashStatusCallback callback) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showCampaign(ad, callback);
            }
        }

        @Override
        public void onSplashLoad(AdDetail ad, ICommercialModule.LoadSplashStatusCallback callback) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().loadBusinessAd(ad, callback);
            }
        }

        @Override
        public boolean canShowSplash() {
            // A collected view means the splash is never shown.
            return viewRef != null && viewRef.get() != null ? viewRef.get().getBackToFrontShowSplash() : false;
        }

        @Override
        public Activity getSplashActivity() {
            // Returns null once the view is gone, so the module gets no activity.
            return viewRef != null && viewRef.get() != null ? viewRef.get().getActivity() : null;
        }
    }
}
