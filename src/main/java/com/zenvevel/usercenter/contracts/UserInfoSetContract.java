/*
 * Declares the view and presenter pair for a settings page. It covers cache clearing, auto pay
 * toggles and the app locale. Locales are handled as int positions in an item list and chosen
 * through a dialog that the view shows.
 */
package com.zenvevel.usercenter.contracts;

import android.content.Context;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

public interface UserInfoSetContract {

    public interface View extends BaseView<Presenter> {

        void clearCache();

        void getCache();

        void setAutoToggleButtonBg(boolean isAutoOn);

        void setToggleButtonBg(boolean isOn);

        /**
         * checkedPosition marks the preselected entry of items.
         */
        void showLocalChoiceDialog(String[] items, int checkedPosition);

        void showLocaleChanged();

        void updateLocalText(String text);
    }

    public interface Presenter extends BasePresenter {

        void resetLocaleChoice();

        void selectLocale(int position);

        /**
         * The saved locale as a position in the locale items, not as a Locale.
         */
        int getSavedLocaleIndex();

        void setAutoPayMode(int mode);

        void loadLocale();

        void showOpenSourceLicenses(Context context);

        void changeLocale(int position);

        String getLocaleText();
    }

}
