/*
 * Settings screen whose state is spread over three places: the views here, UserModule for
 * auto-pay, and PreferencesManager key "getuiSwitch" for push, which reads as true when it was
 * never written. Every clickable item has a nested listener whose onThrottledClick calls this
 * activity, the presenter in mUserInfoSetPresenter or the router. The presenter answers through
 * the UserInfoSetContract.View methods to redraw the toggles and the locale text and to open the
 * language dialog. The cache size is measured on create and after each clear, and clearCache
 * depends on that stored value. Logging out and turning push off ask first in an OfoCommonDialog;
 * turning push on and switching auto-pay act at once.
 */
package com.zenvevel.usercenter.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.widget.dialog.OfoCommonDialog;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.contracts.UserInfoSetContract;
import com.zenvevel.usercenter.presenter.UserInfoSetPresenter;
import com.zenvevel.usercenter.router.UserRouter;

import so.ofo.labofo.utils.common.CacheUtils;

/**
 * Settings screen: cache, about, account security, logout, auto-pay and push switches, language
 * and open-source licences. The click handlers are the listener classes nested below; the
 * clear-cache and language AlertDialogs use lambdas.
 */
@Route(path = UserRouter.setting)
public class UserInfoSetActivity extends BaseActivity implements UserInfoSetContract.View {

    /**
     * Set in onCreate through setPresenter before start(). The nested listeners read this field at
     * click time, so a later setPresenter call changes where their clicks go.
     */
    UserInfoSetContract.Presenter mUserInfoSetPresenter;

    private TextView mCacheText;
    private TextView mLocaleText;
    private ImageView mPushToggle;
    private ImageView mAutoPayToggle;
    /**
     * Internal plus external cache size as getCache last measured it. Zero makes clearCache return
     * without a dialog.
     */
    private long mCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_setting);
        // The presenter has to exist before start() below and before any listener can fire.
        setPresenter(new UserInfoSetPresenter(this));

        mCacheText = (TextView) findViewById(R.id.tv_cache_size);
        mLocaleText = (TextView) findViewById(R.id.tv_locale);
        mPushToggle = (ImageView) findViewById(R.id.toggle_msg);
        mAutoPayToggle = (ImageView) findViewById(R.id.toggle_auto);

        findViewById(R.id.item_clear).setOnClickListener(new ClearCacheClickListener(this));
        findViewById(R.id.item_about).setOnClickListener(new AboutClickListener(this));
        findViewById(R.id.item_account_security).setOnClickListener(new AccountSecurityClickListener(this));
        findViewById(R.id.tv_login_out).setOnClickListener(new LogoutClickListener(this));
        findViewById(R.id.ll_toggle_auto).setOnClickListener(new AutoPayToggleClickListener(this));
        findViewById(R.id.ll_toggle_msg).setOnClickListener(new PushToggleClickListener(this));
        findViewById(R.id.item_locale).setOnClickListener(new LocaleClickListener(this));
        findViewById(R.id.item_osl).setOnClickListener(new OpenSourceLicensesClickListener(this));

        // Push counts as on when the key was never written. PushToggleClickListener reads it with
        // the same default of true.
        setToggleButtonBg(PreferencesManager.getInstance().getBoolean("getuiSwitch", true));
        setAutoToggleButtonBg(UserModule.getInstance().isAutoPay());
        // Measuring here sets mCacheSize before the first clear click can check it.
        getCache();
        mUserInfoSetPresenter.start();
    }

    @Override
    public void setPresenter(UserInfoSetContract.Presenter presenter) {
        mUserInfoSetPresenter = presenter;
    }

    /**
     * Asks before clearing; with nothing cached the click does nothing.
     */
    @Override
    public void clearCache() {
        if (mCacheSize == 0L) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.user_confirm_clear_cache)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    // Both folders are cleared, the same two that getCache adds up.
                    CacheUtils.clearFolder(getCacheDir());
                    CacheUtils.clearFolder(getExternalCacheDir());
                    // The size is measured again instead of being set to zero, so anything left in
                    // the folders still shows.
                    getCache();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void getCache() {
        // Sum of both folders; for example, sizes 300 and 200 give 500, shown through
        // CacheUtils.formatSize. This is the only place that writes mCacheSize.
        mCacheSize = CacheUtils.getFolderSize(getCacheDir()) + CacheUtils.getFolderSize(getExternalCacheDir());
        mCacheText.setText(CacheUtils.formatSize(mCacheSize));
    }

    /**
     * Called from onCreate with UserModule.isAutoPay(). The image and the selected state always
     * come from the same flag.
     */
    @Override
    public void setAutoToggleButtonBg(boolean isAutoOn) {
        mAutoPayToggle.setImageResource(isAutoOn ? R.drawable.user_toggle_on : R.drawable.user_toggle_off);
        mAutoPayToggle.setSelected(isAutoOn);
    }

    @Override
    public void setToggleButtonBg(boolean isOn) {
        // Only redraws. Writing "getuiSwitch" and switching the push module happen in the toggle
        // listeners.
        mPushToggle.setImageResource(isOn ? R.drawable.user_toggle_on : R.drawable.user_toggle_off);
        mPushToggle.setSelected(isOn);
    }

    /**
     * Tapping an item only reports it to the presenter; confirm passes the index the dialog opened
     * with, and the presenter applies the picked one when it differs.
     */
    @Override
    public void showLocalChoiceDialog(String[] items, final int checkedPosition) {
        // Cancel asks the presenter to drop the tapped choice. Closing the dialog with back or an
        // outside touch calls neither cancel nor confirm.
        new AlertDialog.Builder(this)
                .setTitle(R.string.user_choose_language)
                .setSingleChoiceItems(items, checkedPosition,
                        (dialog, which) -> mUserInfoSetPresenter.selectLocale(which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> mUserInfoSetPresenter.resetLocaleChoice())
                .setPositiveButton(R.string.confirm, (dialog, which) -> mUserInfoSetPresenter.changeLocale(checkedPosition))
                .show();
    }

    @Override
    public void showLocaleChanged() {
        // recreate builds the activity again so its texts load in the new language. That runs
        // onCreate, which makes a new presenter and measures the cache again.
        showToast(R.string.user_locale_changed);
        recreate();
    }

    @Override
    public void updateLocalText(String text) {
        mLocaleText.setText(text);
    }

    private static class ClearCacheClickListener extends OnContinuousClickListener {
        final UserInfoSetActivity activity;

        ClearCacheClickListener(UserInfoSetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onThrottledClick(View v) {
            this.activity.clearCache();
        }
    }

    private static class AboutClickListener extends OnContinuousClickListener {
        final UserInfoSetActivity activity;

        AboutClickListener(UserInfoSetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onThrottledClick(View v) {
            // Opens the page by the route name "about-us"; the activity field is not used.
            OfoRouter.getInstance().route("about-us").navigate();
        }
    }

    private static class AccountSecurityClickListener extends OnContinuousClickListener {
        final UserInfoSetActivity activity;

        AccountSecurityClickListener(UserInfoSetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onThrottledClick(View v) {
            // The string resource is passed through the config module's resolveUrl, and the result
            // opens in the common-web route under EXTRA_COMMON_WEBVIEW_URL.
            StatisticEvent.trackClick(R.string.logout_click_00416, "enter");
            String financeUrl = PandoraModule.getOfoConfigModule().resolveUrl(PandoraModule.getContext().getString(R.string.url_account_security));
            OfoRouter.getInstance().route("common-web").withString("EXTRA_COMMON_WEBVIEW_URL", financeUrl).navigate();
        }
    }

    private static class LogoutClickListener extends OnContinuousClickListener {
        final UserInfoSetActivity activity;

        LogoutClickListener(UserInfoSetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onThrottledClick(View v) {
            // A new dialog is made for each click. Both of its button listeners hold this same
            // dialog so either one can dismiss it.
            OfoCommonDialog dialog = OfoCommonDialog.newInstance();
            dialog.setTitle(this.activity.getString(R.string.do_you_confirm_logout)).setLeftBtnTxt(this.activity.getString(R.string.back)).setRightBtnTxt(this.activity.getString(R.string.logout)).setBtnClickListener(new DismissDialogClickListener(dialog), new LogoutConfirmClickListener(this, dialog), this.activity.getSupportFragmentManager());
        }
    }

    private static class DismissDialogClickListener extends OnContinuousClickListener {
        final OfoCommonDialog dialog;

        DismissDialogClickListener(OfoCommonDialog ofoCommonDialog) {
            this.dialog = ofoCommonDialog;
        }

        @Override
        public void onThrottledClick(View v) {
            // Logout's back and push-off's cancel only close the dialog; allowing state loss lets the
            // dismiss go through even after the activity saved its state.
            this.dialog.dismissAllowingStateLoss();
        }
    }

    private static class LogoutConfirmClickListener extends OnContinuousClickListener {
        /**
         * The activity is reached through the logout listener instead of being held directly.
         */
        final LogoutClickListener logoutListener;
        final OfoCommonDialog dialog;

        LogoutConfirmClickListener(LogoutClickListener logoutListener, OfoCommonDialog ofoCommonDialog) {
            this.logoutListener = logoutListener;
            this.dialog = ofoCommonDialog;
        }

        @Override
        public void onThrottledClick(View v) {
            // Logout gets the activity through logoutListener.activity. If it throws, the dialog stays
            // open, because the dismiss comes after it.
            LoginManager.logout(this.logoutListener.activity);
            this.dialog.dismissAllowingStateLoss();
        }
    }

    private static class AutoPayToggleClickListener extends OnContinuousClickListener {
        final UserInfoSetActivity activity;

        AutoPayToggleClickListener(UserInfoSetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onThrottledClick(View v) {
            // Flips the current flag: mode 0 when auto-pay is on, 1 when it is off. This listener
            // does not redraw the toggle itself.
            if (UserModule.getInstance().isAutoPay()) {
                this.activity.mUserInfoSetPresenter.setAutoPayMode(0);
            } else {
                this.activity.mUserInfoSetPresenter.setAutoPayMode(1);
            }
        }
    }

    private static class PushToggleClickListener extends OnContinuousClickListener {
        final UserInfoSetActivity activity;

        PushToggleClickListener(UserInfoSetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onThrottledClick(View v) {
            // Turning push off needs a confirmation; turning it on does not.
            if (PreferencesManager.getInstance().getBoolean("getuiSwitch", true)) {
                OfoCommonDialog dialog = OfoCommonDialog.newInstance();
                dialog.setTitle(this.activity.getString(R.string.alert_dialog_content)).setLeftBtnTxt(this.activity.getString(R.string.cancel)).setRightBtnTxt(this.activity.getString(R.string.confirm)).setBtnClickListener(new DismissDialogClickListener(dialog), new PushOffConfirmClickListener(this, dialog), this.activity.getSupportFragmentManager());
                return;
            }
            // Turning on changes the image, the stored flag and the push module in that order,
            // then tracks the event.
            this.activity.setToggleButtonBg(true);
            PreferencesManager.getInstance().put("getuiSwitch", Boolean.valueOf(true));
            PandoraModule.getPushModule().enablePush();
            StatisticEvent.trackView(R.string.PushSwitch_Condition_00193, "push_active");
        }
    }

    private static class PushOffConfirmClickListener extends OnContinuousClickListener {
        final PushToggleClickListener toggleListener;
        final OfoCommonDialog dialog;

        PushOffConfirmClickListener(PushToggleClickListener toggleListener, OfoCommonDialog ofoCommonDialog) {
            this.toggleListener = toggleListener;
            this.dialog = ofoCommonDialog;
        }

        @Override
        public void onThrottledClick(View v) {
            // Mirrors the turn-on steps with false and disablePush. The dialog closes before the
            // event is tracked.
            this.toggleListener.activity.setToggleButtonBg(false);
            PreferencesManager.getInstance().put("getuiSwitch", Boolean.valueOf(false));
            PandoraModule.getPushModule().disablePush();
            this.dialog.dismissAllowingStateLoss();
            StatisticEvent.trackView(R.string.PushSwitch_Condition_00193, "push_close");
        }
    }

    private static class LocaleClickListener extends OnContinuousClickListener {
        final UserInfoSetActivity activity;

        LocaleClickListener(UserInfoSetActivity activity) {
            this.activity = activity;
        }

        /**
         * loadLocale gives no dialog by itself; the presenter answers through
         * showLocalChoiceDialog.
         */
        @Override
        public void onThrottledClick(View v) {
            // Asks the presenter for the language choice; mUserInfoSetPresenter is read at click time.
            this.activity.mUserInfoSetPresenter.loadLocale();
        }
    }

    private static class OpenSourceLicensesClickListener extends OnContinuousClickListener {
        final UserInfoSetActivity activity;

        OpenSourceLicensesClickListener(UserInfoSetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onThrottledClick(View v) {
            // Opens the open-source licences through the presenter, handing it the owning activity.
            this.activity.mUserInfoSetPresenter.showOpenSourceLicenses(this.activity);
        }
    }
}
