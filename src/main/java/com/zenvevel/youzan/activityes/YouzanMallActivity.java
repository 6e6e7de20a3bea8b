package com.zenvevel.youzan.activityes;

import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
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
 * (YouzanMallActivity$1).
 */
@Route(path = YouZanRouterConstants.enterYouzanRoute)
public class YouzanMallActivity extends SubBaseActivity implements YouzanMallContract.View {
    public static final String MALL_HOME_URL = "https://h5.youzan.com/v2/showcase/homepage?alias=eIqA5wp7fP";

    YouzanBrowser mYouzanBrowser;
    private YouzanMallContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAppbar();
        setTitle(R.string.youzan_mall_title);
        mYouzanBrowser = new YouzanBrowser(this);
        setContentView(mYouzanBrowser, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setNavigationOnClickListener(new YouzanMallActivity$1(this));
        setPresenter(new YouzanMallPresenter(this));
        mPresenter.login();
        mYouzanBrowser.loadUrl(MALL_HOME_URL);
    }

    @Override
    public void setPresenter(YouzanMallContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void youzanLoginOnSuccess(YouzanToken token) {
        mYouzanBrowser.sync(token);
    }

    @Override
    public void youzanShowOnError() {
        showToast(R.string.youzan_mall_error);
    }

    @Override
    protected void onPause() {
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        mYouzanBrowser.destroy();
        super.onDestroy();
    }
}
