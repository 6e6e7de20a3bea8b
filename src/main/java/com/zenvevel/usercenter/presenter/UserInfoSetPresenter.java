/*
 * Backs the settings screen: it maps the saved app locale to an index into a four-name list, lets
 * the view choose and apply a locale, opens the open-source licenses route and switches auto-pay
 * on the server. selectedIndex is the shared state. getLocaleText and resetLocaleChoice reload it
 * from the saved locale, selectLocale sets it, and loadLocale passes it to the choice dialog.
 * getSavedLocaleIndex returns a position in LocaleUtils.supportedLocales that getLocaleText uses
 * as a position in localeNames, so the two arrays must keep the same order.
 */
package com.zenvevel.usercenter.presenter;

import android.content.Context;

import com.zenvevel.pandora.model.AppUpdateInfo;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.utils.android.LocaleUtils;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.contracts.UserInfoSetContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class UserInfoSetPresenter implements UserInfoSetContract.Presenter {
    public static final int LOCALE_AUTO = 0;
    public static final int LOCALE_ENGLISH = 1;

    /**
     * Starts at LOCALE_AUTO (0) and is overwritten from the saved locale when start calls
     * getLocaleText.
     */
    private int selectedIndex = LOCALE_AUTO;
    private UserInfoSetContract.View view;
    /**
     * Position 0 is the automatic choice, matching LOCALE_AUTO, and position 1 is English,
     * matching LOCALE_ENGLISH.
     */
    private final String[] localeNames = {
            "自动", "English", "简体中文", "正體中文"
    };

    public UserInfoSetPresenter(UserInfoSetContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        String localText = getLocaleText();
        view.updateLocalText(localText);

        OfoCommonStorage.getInstance().getObject("key_update_info", AppUpdateInfo.class);
    }

    @Override
    public void loadLocale() {
        view.showLocalChoiceDialog(localeNames, selectedIndex);
    }

    @Override
    public void changeLocale(int index) {
        // Nothing happens when index equals selectedIndex; otherwise the locale applied is
        // supportedLocales[selectedIndex], the value selectLocale last stored, and the view is
        // told the locale changed.
        if (index != selectedIndex) {
            LocaleUtils.setLocale(LocaleUtils.supportedLocales[selectedIndex]);
            view.showLocaleChanged();
        }

    }

    @Override
    public void resetLocaleChoice() {
        selectedIndex = getSavedLocaleIndex();
    }

    @Override
    public void selectLocale(int index) {
        selectedIndex = index;
    }

    @Override
    public int getSavedLocaleIndex() {
        // Returns the first position in supportedLocales equal to the saved locale; a null saved
        // locale, or one absent from the list, yields LOCALE_AUTO (0).
        Locale savedLocale = LocaleUtils.getSavedLocale();
        if (savedLocale != null) {
            for (int i = 0; i < LocaleUtils.supportedLocales.length; i++) {
                if (savedLocale.equals(LocaleUtils.supportedLocales[i])) {
                    return i;
                }
            }
        }
        return LOCALE_AUTO;
    }

    @Override
    public void showOpenSourceLicenses(Context context) {
        OfoRouter.getInstance().route("opensl").navigate();
    }


    @Override
    public String getLocaleText() {
        selectedIndex = getSavedLocaleIndex();
        return localeNames[selectedIndex];
    }

    /**
     * openOrClose 1 turns auto-pay on and any other value turns it off; the toggle, the cached
     * user's isAutoPay flag and the click event change only after the request succeeds, and a
     * failure shows a toast built by ErrorMessageFactory.
     */
    @Override
    public void setAutoPayMode(final int openOrClose) {
        UserModule.getInstance().getOfoUserApi().setAutoPay(openOrClose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        if (openOrClose == 1) {
                            view.setAutoToggleButtonBg(true);
                            UserModule.getInstance().getCachedUser().isAutoPay = true;
                            StatisticEvent.trackClick(R.string._click_event_autopay, "autopayon");
                        } else {
                            view.setAutoToggleButtonBg(false);
                            UserModule.getInstance().getCachedUser().isAutoPay = false;
                            StatisticEvent.trackClick(R.string._click_event_autopay, "autopayoff");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        WindowUtils.showToast(ErrorMessageFactory.create(throwable));
                    }
                });

    }


}
