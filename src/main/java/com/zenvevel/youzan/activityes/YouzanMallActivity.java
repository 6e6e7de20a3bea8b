/*
 * Hosts a YouzanBrowser as the whole content view under an app bar, backed by a
 * YouzanMallPresenter through YouzanMallContract. onCreate creates the browser first, sets the
 * presenter through setPresenter, starts login and loads the home page at once without waiting for
 * login. A successful login comes back through youzanLoginOnSuccess, which syncs the token into
 * the browser; a failure shows a toast. onPause and onDestroy pass on to the presenter.
 */
package com.zenvevel.youzan.activityes;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.zenvevel.pandora.activities.base.SubBaseActivity;
import com.zenvevel.youzan.R;
import com.zenvevel.youzan.constants.YouZanRouterConstants;
import com.zenvevel.youzan.contract.YouzanMallContract;
import com.zenvevel.youzan.presenter.YouzanMallPresenter;

/**
 * The Youzan mall ("YZBusiness" route): the mall home page in the Youzan browser. The ofo account
 * is logged in to Youzan first (yz/auth/login); the returned token is synced into the browser.
 * The app bar's back button steps back through the mall pages before it closes the page
 * (BackClickListener).
 */
@Route(path = YouZanRouterConstants.enterYouzanRoute)
public class YouzanMallActivity extends SubBaseActivity implements YouzanMallContract.View {
    /**
     * The fixed page loaded on every onCreate; every later page comes from navigation inside the
     * browser.
     */
    public static final String MALL_HOME_URL = "https://h5.youzan.com/v2/showcase/homepage?alias=eIqA5wp7fP";

    /**
     * Package-private so BackClickListener can check and step its page history.
     */
    YouzanBrowser mYouzanBrowser;
    private YouzanMallContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAppbar();
        setTitle(R.string.youzan_mall_title);
        // Created in code and given to setContentView with MATCH_PARENT both ways, so the browser
        // fills the content area.
        mYouzanBrowser = new YouzanBrowser(this);
        setContentView(mYouzanBrowser, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setNavigationOnClickListener(new BackClickListener(this));
        // mPresenter is assigned through the contract's setPresenter, so it is set before login on
        // the next line.
        setPresenter(new YouzanMallPresenter(this));
        mPresenter.login();
        // Loading does not wait for login; the token reaches the browser later through
        // youzanLoginOnSuccess.
        mYouzanBrowser.loadUrl(MALL_HOME_URL);
    }

    @Override
    public void setPresenter(YouzanMallContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void youzanLoginOnSuccess(YouzanToken token) {
        // Safe to call whenever the presenter reports success after onCreate, since mYouzanBrowser
        // is created there.
        mYouzanBrowser.sync(token);
    }

    @Override
    public void youzanShowOnError() {
        showToast(R.string.youzan_mall_error);
    }

    @Override
    protected void onPause() {
        // The presenter is paused before the base class pauses the activity.
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Order on destroy: detach the presenter, then destroy the browser, then the base class.
        mPresenter.detachView();
        mYouzanBrowser.destroy();
        super.onDestroy();
    }

    @NBSInstrumented
    private static class BackClickListener implements View.OnClickListener {
        final YouzanMallActivity activity;

        BackClickListener(YouzanMallActivity activity) {
            this.activity = activity;
        }

        /**
         * Example: with history home, then page B, the first tap goes back to home and the next
         * tap finishes the activity.
         */
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            if (this.activity.mYouzanBrowser.pageCanGoBack()) {
                this.activity.mYouzanBrowser.pageGoBack();
            } else {
                this.activity.finish();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
