/*
 * Builds the about screen and leaves the version text and debug-mode logic to AboutPresenter,
 * which answers through the AboutView methods below. onCreate looks up the views, attaches the
 * presenter and sets three click handlers. The version line goes to presenter.onVersionClicked,
 * the arrow scrolls to the bottom, and the licences row routes to "opensl". presenter.onCreate and
 * presenter.onDestroy bracket the activity's life.
 */
package com.zenvevel.usercenter.ui.about;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.mvp.AboutView;
import com.zenvevel.usercenter.presenter.AboutPresenter;
import com.zenvevel.usercenter.router.UserRouter;

/**
 * About screen: the version line (eight quick taps on it turn debug mode on), an arrow that
 * scrolls to the bottom, and the open-source licences. The version and arrow click handlers are
 * the listener classes nested below.
 */
@Route(path = UserRouter.aboutUs)
public class AboutActivity extends BaseActivity implements AboutView {

    /**
     * Package-private and final so the static VersionClickListener can reach it through its
     * activity field.
     */
    final AboutPresenter presenter = new AboutPresenter();
    /**
     * Package-private because ScrollToBottomClickListener calls fullScroll on it from outside the
     * activity.
     */
    ScrollView scrollView;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_about);
        setTitle(R.string.user_about_title);
        scrollView = (ScrollView) findViewById(R.id.about_scroll);
        // Must be assigned before presenter.setView below, because currentVersionContent writes
        // straight into this field.
        versionText = (TextView) findViewById(R.id.version_text);
        // Attaching fills the version line at once.
        presenter.setView(this);
        versionText.setOnClickListener(new VersionClickListener(this));
        findViewById(R.id.img_arrow).setOnClickListener(new ScrollToBottomClickListener(this));
        // Routed by the path string alone, with no extras.
        findViewById(R.id.item_licenses).setOnClickListener(v -> OfoRouter.getInstance().route("opensl").navigate());
        // Runs only after the view is attached and every listener is in place.
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        // The presenter is shut down before the base class tears the activity down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * Does nothing, so loading requests from the presenter show nothing on this screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void currentVersionContent(String content) {
        // Adds a "v " prefix, so content "2.0" shows as "v 2.0".
        versionText.setText("v " + content);
    }

    @Override
    public void showDebugModeOpened() {
        showToast(R.string.user_debug_mode_enabled);
    }

    /**
     * Static, so the listener holds the activity only through its explicit final field, not an
     * implicit outer reference.
     */
    @NBSInstrumented
    private static class VersionClickListener
            implements View.OnClickListener {
        final AboutActivity activity;

        VersionClickListener(final AboutActivity activity) {
            this.activity = activity;
        }

        @Override // android.view.View$OnClickListener
        public void onClick(final View v) {
            // The exit call runs only if onVersionClicked returns normally; there is no finally block.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            this.activity.presenter.onVersionClicked();
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @NBSInstrumented
    private static class ScrollToBottomClickListener
            implements View.OnClickListener {
        final AboutActivity activity;

        ScrollToBottomClickListener(final AboutActivity activity) {
            this.activity = activity;
        }

        @Override // android.view.View$OnClickListener
        public void onClick(final View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // FOCUS_DOWN makes fullScroll jump to the bottom of the scroll view's content.
            this.activity.scrollView.fullScroll(View.FOCUS_DOWN);
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
