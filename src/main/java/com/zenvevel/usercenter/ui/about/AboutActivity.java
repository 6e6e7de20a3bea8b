package com.zenvevel.usercenter.ui.about;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.mvp.AboutView;
import com.zenvevel.usercenter.presenter.AboutPresenter;
import com.zenvevel.usercenter.router.UserRouter;

/**
 * About screen: the version line (eight quick taps on it turn debug mode on), an arrow that
 * scrolls to the bottom, and the open-source licences. The click handlers are AboutActivity$1 and
 * $2, so this class declares no anonymous classes of its own.
 */
@Route(path = UserRouter.aboutUs)
public class AboutActivity extends BaseActivity implements AboutView {

    final AboutPresenter presenter = new AboutPresenter();
    ScrollView scrollView;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_about);
        setTitle(R.string.user_about_title);
        scrollView = (ScrollView) findViewById(R.id.about_scroll);
        versionText = (TextView) findViewById(R.id.version_text);
        // Attaching fills the version line at once.
        presenter.setView(this);
        versionText.setOnClickListener(new AboutActivity$1(this));
        findViewById(R.id.img_arrow).setOnClickListener(new AboutActivity$2(this));
        findViewById(R.id.item_licenses).setOnClickListener(v -> OfoRouter.getInstance().route("opensl").navigate());
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void currentVersionContent(String content) {
        versionText.setText("v " + content);
    }

    @Override
    public void showDebugModeOpened() {
        showToast(R.string.user_debug_mode_enabled);
    }
}
