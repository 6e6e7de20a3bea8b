/*
 * Builds the settings screen: cache size and clearing, an auto-pay toggle, a push-notification
 * toggle, language choice, about, open-source licenses and logout. The activity is the SettingView
 * for a UserInfoSetPresenter created in onCreate. Auto-pay, locale and license actions go through
 * that presenter, while cache handling, push state and logout are done directly here. Toggle icons
 * are drawn from stored state at startup and redrawn only through setMessageSwitch and
 * setAutoPaySwitch.
 */
package so.ofo.labofo.activities.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.widget.view.MenuItemView;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import so.ofo.labofo.R;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.contract.profile.setting.SettingPresenter;
import so.ofo.labofo.contract.profile.setting.SettingView;
import so.ofo.labofo.modules.AutoPayManager;
import so.ofo.labofo.presenters.profile.UserInfoSetPresenter;
import so.ofo.labofo.utils.common.CacheUtils;
import so.ofo.labofo.utils.model.UserModelHelper;

@Route(path = "/main/setting")
public class UserInfoSetActivity extends BaseActivity implements SettingView {

    private SettingPresenter presenter;

    private TextView logoutText;
    private RelativeLayout autoPayLayout;
    private MenuItemView aboutItem;
    private MenuItemView clearCacheItem;
    private MenuItemView localeItem;
    private MenuItemView oslItem;

    private ImageView messageToggle;
    private ImageView autoPayToggle;

    private LinearLayout autoPayToggleContainer, messageToggleContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set);
        // The presenter must be set before any listener below can fire, since the auto-pay, locale
        // and license clicks all use it.
        setPresenter(new UserInfoSetPresenter(this));

        logoutText = (TextView) findViewById(R.id.tv_login_out);
        clearCacheItem = (MenuItemView) findViewById(R.id.item_clear);
        aboutItem = (MenuItemView) findViewById(R.id.item_about);
        localeItem = (MenuItemView) findViewById(R.id.locale);
        autoPayLayout = (RelativeLayout) findViewById(R.id.re_auto_pay);
        oslItem = (MenuItemView) findViewById(R.id.go_osl);

        messageToggle = (ImageView) findViewById(R.id.toggle_msg);
        autoPayToggle = (ImageView) findViewById(R.id.toggle_auto);

        messageToggleContainer = (LinearLayout) findViewById(R.id.ll_toggle_msg);
        autoPayToggleContainer = (LinearLayout) findViewById(R.id.ll_toggle_auto);

        // Measures the cache right away, so the clear-cache row shows a size and confirmClearCache
        // knows whether there is anything to clear.
        refreshCacheSize();
        // The auto-pay row is shown only when auto-pay is supported and is removed from layout
        // otherwise.
        if (UserModelHelper.isAutoPaySupported()) {
            autoPayLayout.setVisibility(View.VISIBLE);
        } else {
            autoPayLayout.setVisibility(View.GONE);
        }
        clearCacheItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                confirmClearCache();
            }
        });
        aboutItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                OfoRouter.getInstance()
                        .route("about-us")
                        .navigate();
            }
        });
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoSetActivity.this);
                builder.setMessage(R.string.do_you_confirm_logout);
                builder.setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginManager.logout(UserInfoSetActivity.this);
                    }
                });
                builder.setNegativeButton(R.string.back, null);
                builder.create().show();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The push switch counts as on when the preference has never been written.
        if (PreferencesManager.getInstance().getBoolean("getuiSwitch", true)) {
            setMessageSwitch(true);
        } else {
            setMessageSwitch(false);
        }

        if (AutoPayManager.getInstance().isAutoPay()) {
            setAutoPaySwitch(true);
        } else {
            setAutoPaySwitch(false);
        }

        autoPayToggleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The click only asks the presenter for the opposite mode, 0 to turn auto-pay off
                // and 1 to turn it on. The icon does not change here, only when setAutoPaySwitch
                // is called.
                if (AutoPayManager.getInstance().isAutoPay()) {
                    presenter.setAutoPayMode(0);
                } else {
                    presenter.setAutoPayMode(1);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        messageToggleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Turning push off needs confirmation in a dialog warning that trip-end reminders
                // will stop, while turning it back on happens at once. Both paths update the icon,
                // the stored preference and the push module together.
                if (PreferencesManager.getInstance().getBoolean("getuiSwitch", true)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoSetActivity.this);
                    builder.setTitle("关闭后，你将无法收到行程结束的提醒，确定要关闭吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setMessageSwitch(false);
                            // 关闭推送
                            PreferencesManager.getInstance().put("getuiSwitch", false);
                            PandoraModule.getPushModule().disablePush();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    setMessageSwitch(true);
                    // 将关闭推送功能开启
                    PreferencesManager.getInstance().put("getuiSwitch", true);
                    PandoraModule.getPushModule().enablePush();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        localeItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                presenter.onLocaleClick();
            }
        });
        oslItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                presenter.showOpenSourceLicenses(UserInfoSetActivity.this);
            }
        });
    }

    @Override
    public void setPresenter(SettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        // Ties any request using this transformer to the activity's destroy event, so it is
        // disposed there.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * Last measured total of both cache folders. It stays 0 until a measurement succeeds and keeps
     * its previous value if a later one throws.
     */
    private long cacheSize;

    @Override
    public void refreshCacheSize() {
        try {
            // Sums the internal and external cache folders. An exception is only logged, and the
            // row then shows the earlier value.
            cacheSize = CacheUtils.getFolderSize(getCacheDir()) + CacheUtils.getFolderSize(getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearCacheItem.getRightTextView().setText(CacheUtils.formatSize(cacheSize));
    }

    @Override
    public void confirmClearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // When the measured size is zero no dialog appears, so the click does nothing.
        if ( 0L != cacheSize ) {
            builder.setTitle("确定清除本地缓存吗?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Both folders are cleared and then measured again, so the row shows the new
                    // total.
                    CacheUtils.clearFolder(getCacheDir());
                    CacheUtils.clearFolder(getExternalCacheDir());
                    refreshCacheSize();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void showLanguageDialog(String[] items, final int selectedIndex) {

        // The dialog opens with selectedIndex checked. Tapping a choice reports its index through
        // selectLocale and cancel calls cancelLocaleSelection. Confirm calls applyLocale with
        // selectedIndex exactly as passed into this method.
        new AlertDialog.Builder(this)
                .setTitle("选择语言")
                .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.selectLocale(which);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.cancelLocaleSelection();
                    }
                })
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.applyLocale(selectedIndex);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void showLocaleName(String s) {
        localeItem.getRightTextView().setText(s);
    }

    @Override
    public void onLocaleChanged() {
        WindowUtils.showToast(R.string.locale_changed);
        // Recreating the activity reloads its views and strings under the new locale.
        recreate();
    }

    @Override
    public void setMessageSwitch(boolean status) {
        // Only the icon changes here. The callers set the preference and the push module.
        if ( status ) {
            messageToggle.setBackgroundResource(R.drawable.open);
        } else {
            messageToggle.setBackgroundResource(R.drawable.close);
        }
    }

    @Override
    public void setAutoPaySwitch(boolean status) {
        if ( status ) {
            autoPayToggle.setBackgroundResource(R.drawable.open);
        } else {
            autoPayToggle.setBackgroundResource(R.drawable.close);
        }
    }
}
