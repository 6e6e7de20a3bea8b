package so.ofo.labofo.presenters.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.android.LocaleUtils;

import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.activities.about.OpenSourceLicensesActivity;
import so.ofo.labofo.contract.profile.setting.SettingPresenter;
import so.ofo.labofo.contract.profile.setting.SettingView;
import so.ofo.labofo.modules.AutoPayManager;
import so.ofo.labofo.network.service.OfoHttpService;

/**
 * Presenter of the settings screen: auto-pay switch, app language and the open source licenses.
 */
public class UserInfoSetPresenter implements SettingPresenter {

    /**
     * Names of LocaleUtils.supportedLocales, in the same order (the first is the system
     * language).
     */
    private static final String[] LOCALE_NAMES = {"跟随系统", "English", "简体中文", "繁體中文"};

    private final SettingView view;
    /**
     * The language picked in the open dialog and not confirmed yet, or -1.
     */
    private int pendingLocale = -1;

    public UserInfoSetPresenter(SettingView view) {
        this.view = view;
        // The screen is still being built when the presenter is made (its views are looked up
        // after this constructor), so the first view updates are posted to run after onCreate.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                UserInfoSetPresenter.this.view.showLocaleName(LOCALE_NAMES[currentLocaleIndex()]);
            }
        });
        PandoraModule.getInstance().getUserModule().requestUserInfo(new Callback<UserInfoV4_user>() {
            @Override
            public void onResult(final UserInfoV4_user user) {
                if (user == null) {
                    return;
                }
                AutoPayManager.getInstance().setAutoPay(user.isAutoPay);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoSetPresenter.this.view.setAutoPaySwitch(user.isAutoPay);
                    }
                });
            }
        }, false);
    }

    /**
     * @param mode 1 turns auto-pay on, 0 off; the switch follows once the server accepted it.
     */
    @Override
    public void setAutoPayMode(final int mode) {
        OfoHttpService.getUserApi()
                .setAutoPay(mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.<BaseResponse>bindUntilDestroy())
                .subscribe(new CommonSingleObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        boolean on = mode == 1;
                        AutoPayManager.getInstance().setAutoPay(on);
                        view.setAutoPaySwitch(on);
                    }
                });
    }

    @Override
    public void onLocaleClick() {
        pendingLocale = -1;
        view.showLanguageDialog(LOCALE_NAMES, currentLocaleIndex());
    }

    @Override
    public void showOpenSourceLicenses(Activity activity) {
        activity.startActivity(new Intent(activity, OpenSourceLicensesActivity.class));
    }

    @Override
    public void selectLocale(int index) {
        pendingLocale = index;
    }

    @Override
    public void cancelLocaleSelection() {
        pendingLocale = -1;
    }

    /**
     * Applies the language picked in the dialog (index is the one the dialog opened with, used
     * when nothing else was picked); nothing happens when it is already in use.
     */
    @Override
    public void applyLocale(int index) {
        int chosen = pendingLocale >= 0 ? pendingLocale : index;
        pendingLocale = -1;
        if (chosen < 0 || chosen >= LocaleUtils.supportedLocales.length || chosen == currentLocaleIndex()) {
            return;
        }
        LocaleUtils.setLocale(LocaleUtils.supportedLocales[chosen]);
        view.showLocaleName(LOCALE_NAMES[chosen]);
        view.onLocaleChanged();
    }

    private static int currentLocaleIndex() {
        Locale saved = LocaleUtils.getSavedLocale();
        for (int i = 1; i < LocaleUtils.supportedLocales.length; i++) {
            if (LocaleUtils.supportedLocales[i].equals(saved)) {
                return i;
            }
        }
        return 0;
    }
}
