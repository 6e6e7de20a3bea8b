/*
 * Process-wide singleton that serves as the view for a BlueBarPresenter. It forwards load, ad
 * request, foreground and callback calls to that presenter, and holds the Activity the presenter
 * uses when the bar is tapped.
 */
package com.zenvevel.commercial.bluetip;

import android.app.Activity;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.trello.rxlifecycle2.LifecycleTransformer;

public class BlueBarController implements BlueBarContract.View {
    /**
     * Created on the first getInstance call and then kept; the default presenter is built together
     * with it.
     */
    private static BlueBarController instance;
    /**
     * Default presenter wired to this view; setPresenter and assignPresenter replace it, and every
     * later forwarded call goes to the replacement.
     */
    private BlueBarContract.Presenter presenter = new BlueBarPresenter(this);
    private Activity activity;

    /**
     * Boolean intent extra set to true on pages opened from a campaign tap.
     */
    public static final String EXTRA_FROM_BLUEBAR = "FROM_BLUEBAR_BOOLEAN_INTENT_EXTRA";

    private BlueBarController() {
    }

    public static BlueBarController getInstance() {
        if (instance == null) {
            instance = new BlueBarController();
        }

        return instance;
    }

    public void loadBlueBar() {
        presenter.loadBlueBar();
    }

    public void requestAds() {
        // The presenter's requestAds runs inside a Runnable handed to RxSchedulers.post rather
        // than directly on the caller's thread.
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                presenter.requestAds();
            }
        });
    }

    public void onForeground() {
        // Puts the bar back on return to the foreground, but only while popups are enabled.
        if (CommercialModule.getInstance().isPopupEnabled()) {
            LogUtil.info("background to foreword");
            presenter.showBlueBar();
        }
    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void showToast(int id) {

    }

    /**
     * The presenter reads this on every tap: campaign taps are ignored while it is null, and ad
     * clicks are handed this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        return null;
    }

    public void setCallback(ICommercialModule.BlueBarCallback callback) {
        presenter.setCallback(callback);
    }

    @Override
    public void setPresenter(BlueBarContract.Presenter presenter) {
        assignPresenter(presenter);
    }

    public void assignPresenter(BlueBarContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
