package com.zenvevel.usercenter.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.contracts.UserInfoSetContract;
import com.zenvevel.usercenter.presenter.UserInfoSetPresenter;
import com.zenvevel.usercenter.router.UserRouter;

import so.ofo.labofo.utils.common.CacheUtils;

/**
 * Settings screen: cache, about, account security, logout, auto-pay and push switches, language
 * and open-source licences. The click handlers are the UserInfoSetActivity$1..$8 classes, so this
 * class declares no anonymous classes of its own (their names would clash); the dialogs use
 * lambdas.
 */
@Route(path = UserRouter.setting)
public class UserInfoSetActivity extends BaseActivity implements UserInfoSetContract.View {

    UserInfoSetContract.Presenter mUserInfoSetPresenter;

    private TextView mCacheText;
    private TextView mLocaleText;
    private ImageView mPushToggle;
    private ImageView mAutoPayToggle;
    private long mCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_setting);
        // The presenter is set before any listener that calls it is attached.
        setPresenter(new UserInfoSetPresenter(this));

        mCacheText = (TextView) findViewById(R.id.tv_cache_size);
        mLocaleText = (TextView) findViewById(R.id.tv_locale);
        mPushToggle = (ImageView) findViewById(R.id.toggle_msg);
        mAutoPayToggle = (ImageView) findViewById(R.id.toggle_auto);

        findViewById(R.id.item_clear).setOnClickListener(new UserInfoSetActivity$1(this));
        findViewById(R.id.item_about).setOnClickListener(new UserInfoSetActivity$2(this));
        findViewById(R.id.item_account_security).setOnClickListener(new UserInfoSetActivity$3(this));
        findViewById(R.id.tv_login_out).setOnClickListener(new UserInfoSetActivity$4(this));
        findViewById(R.id.ll_toggle_auto).setOnClickListener(new UserInfoSetActivity$5(this));
        findViewById(R.id.ll_toggle_msg).setOnClickListener(new UserInfoSetActivity$6(this));
        findViewById(R.id.item_locale).setOnClickListener(new UserInfoSetActivity$7(this));
        findViewById(R.id.item_osl).setOnClickListener(new UserInfoSetActivity$8(this));

        // "getuiSwitch" defaults to true, so push counts as on until the user turns it off.
        setToggleButtonBg(PreferencesManager.getInstance().getBoolean("getuiSwitch", true));
        setAutoToggleButtonBg(UserModule.getInstance().isAutoPay());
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
                    CacheUtils.clearFolder(getCacheDir());
                    CacheUtils.clearFolder(getExternalCacheDir());
                    // Re-measures so the row shows what is left after clearing.
                    getCache();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void getCache() {
        mCacheSize = CacheUtils.getFolderSize(getCacheDir()) + CacheUtils.getFolderSize(getExternalCacheDir());
        mCacheText.setText(CacheUtils.formatSize(mCacheSize));
    }

    @Override
    public void setAutoToggleButtonBg(boolean isAutoOn) {
        mAutoPayToggle.setImageResource(isAutoOn ? R.drawable.user_toggle_on : R.drawable.user_toggle_off);
        mAutoPayToggle.setSelected(isAutoOn);
    }

    @Override
    public void setToggleButtonBg(boolean isOn) {
        // Only changes the icon. The stored preference is written by the caller.
        mPushToggle.setImageResource(isOn ? R.drawable.user_toggle_on : R.drawable.user_toggle_off);
        mPushToggle.setSelected(isOn);
    }

    /**
     * Tapping an item only reports it to the presenter; confirm passes the index the dialog opened
     * with, and the presenter applies the picked one when it differs.
     */
    @Override
    public void showLocalChoiceDialog(String[] items, final int checkedPosition) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.user_choose_language)
                .setSingleChoiceItems(items, checkedPosition,
                        (dialog, which) -> mUserInfoSetPresenter.setAutoToggleEnabled(which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> mUserInfoSetPresenter.clearCache2())
                .setPositiveButton(R.string.confirm, (dialog, which) -> mUserInfoSetPresenter.changeLocale(checkedPosition))
                .show();
    }

    @Override
    public void showLocaleChanged() {
        showToast(R.string.user_locale_changed);
        // Recreated so the screen reloads its strings in the new locale.
        recreate();
    }

    @Override
    public void updateLocalText(String text) {
        mLocaleText.setText(text);
    }
}
