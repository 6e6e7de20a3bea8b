/*
 * Base screen that lays out a large app bar, passes lifecycle events to an optional
 * WebViewContainer, and optionally registers with the PositioningHub. On resume, it also fetches
 * user info for subclasses that opt in. onCreate builds the bar and then registers the back
 * handlers. A back press walks those handlers from lowest to highest priority number until one
 * consumes it. Only if none consumes it does the activity exit and call onActualBackButtonExit.
 */
package com.zenvevel.usercenter.ui;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.utils.StatusBarUtil;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.widget.webview.WebViewContainer;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;

import java.util.PriorityQueue;

public abstract class BigTitleBaseActivity extends BaseActivity {

    private boolean mRequirePosition = false;
    private boolean mShouldShowBackButton = false;

    WebViewContainer mWebViewContainer = null;

    /**
     * Shared by onResume and forceRequest. It passes each user info result to refreshByUserInfo,
     * so subclasses only override that hook.
     */
    private com.zenvevel.pandora.common.Callback callback = new com.zenvevel.pandora.common.Callback<UserInfoV4_user>() {
        @Override
        public void onResult(UserInfoV4_user userInfo) {
            refreshByUserInfo(userInfo);
        }
    };

    /**
     * 是否需要监听登录状态
     */
    protected boolean isNeedRegisterLoginState() {
        return false;
    }

    /**
     * 是否强制刷新
     */
    protected boolean isForceRefresh() {
        return false;
    }

    /**
     * 覆写这个方法完成登录后的数据刷新
     */
    protected void refreshByUserInfo(UserInfoV4_user userInfo) {
    }

    /**
     * Issues the same request as onResume, but on demand. It does nothing unless the subclass
     * returns true from isNeedRegisterLoginState.
     */
    protected void forceRequest() {
        if (isNeedRegisterLoginState()) {
            UserModule.getInstance().requestUserInfo(callback, isForceRefresh());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mWebViewContainer) {
            mWebViewContainer.resume();
        }

        if (mRequirePosition) {
            PositioningHub.getInstance().addActivity(this.getActivitableComponentImpl());
        }

        if (isNeedRegisterLoginState()) {
            UserModule.getInstance().requestUserInfo(callback, isForceRefresh());
        }
    }

    @Override
    protected void onPause() {
        // The web container is paused before super.onPause, while the activity is still fully
        // active.
        if (null != mWebViewContainer) {
            mWebViewContainer.pause();
        }

        super.onPause();
        if (mRequirePosition) {
            PositioningHub.getInstance().removeActivity(this.getActivitableComponentImpl());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(this);

        // setContentView is replaced with big_appbar, and the inner frame is handed to
        // setContainerView as the content area.
        addAppbar();

        // Runs after the app bar exists. Overrides must call super so that the web view handler
        // stays registered.
        onInitializeOnBackPressedHandler();
    }

    protected Toolbar addAppbar() {
        setContentView(R.layout.big_appbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (mShouldShowBackButton) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setContainerView((FrameLayout) findViewById(R.id.frame));
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button hides the keyboard and finishes directly. It skips the back
        // handler queue, so handlers never see this exit.
        if (item.getItemId() == android.R.id.home) {
            WindowUtils.hideKeyboard(this);
            finish();

            onActualBackButtonExit();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setWebView(WebViewContainer webViewContainer) {
        mWebViewContainer = webViewContainer;
    }

    // ensure order that handle back key-pressed before exiting

    protected abstract class OnBackPressedHandler implements Comparable {
        public static final int PRIORITY_FIRST = 1;
        public static final int PRIORITY_SECOND = 2;
        public static final int PRIORITY_THIRD = 3;

        private final int priority;

        @Override
        public int compareTo(@NonNull Object another) {
            return comparePriority((OnBackPressedHandler) another);
        }

        protected OnBackPressedHandler(int priority) {
            this.priority = priority;
        }

        public int comparePriority(@NonNull OnBackPressedHandler another) {
            return priority - another.priority;
        }

        protected abstract boolean handleBackPressed();
    }

    private PriorityQueue<OnBackPressedHandler> mOnBackPressedHandlerQueue = new PriorityQueue<>();

    @Override
    public final void onBackPressed() {

        // Polling a copy keeps the registered handlers for the next press. The first handler
        // returning true stops the walk; if none does, the default back action runs and then the
        // exit hook.
        PriorityQueue<OnBackPressedHandler> queue = new PriorityQueue<>(mOnBackPressedHandlerQueue);
        OnBackPressedHandler backPressedHandler;
        while ((backPressedHandler = queue.poll()) != null) {
            if (backPressedHandler.handleBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
        onActualBackButtonExit();
    }

    @CallSuper
    protected void onInitializeOnBackPressedHandler() {
        addOnBackPressedHandler(new OnBackPressedHandler(OnBackPressedHandler.PRIORITY_SECOND) {

            @Override
            protected boolean handleBackPressed() {
                // Returns false when no container has been set, so the press falls through to
                // later handlers or the default exit.
                return null != mWebViewContainer && mWebViewContainer.handleBackPressed();
            }
        });
    }

    protected void addOnBackPressedHandler(OnBackPressedHandler backPressedHandler) {
        // Duplicates are not filtered, so a handler offered twice is consulted twice per press.
        mOnBackPressedHandlerQueue.offer(backPressedHandler);
    }

    protected void onActualBackButtonExit() {

    }

    @Override
    protected void onDestroy() {
        // The web container is destroyed after super.onDestroy and only if one was set.
        super.onDestroy();
        if (null != mWebViewContainer) {
            mWebViewContainer.destroy();
        }
    }
}
