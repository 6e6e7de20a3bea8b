package so.ofo.labofo.contract.profile.setting;

import android.app.Activity;

/**
 * Presenter side of the settings screen (UserInfoSetActivity).
 */
public interface SettingPresenter {

    void setAutoPayMode(int mode);

    /**
     * Asks the view to offer the languages (View.showLanguageDialog).
     */
    void onLocaleClick();

    void showOpenSourceLicenses(Activity activity);

    void selectLocale(int index);

    void cancelLocaleSelection();

    void applyLocale(int index);
}
