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

        void showLocalChoiceDialog(String[] items, int checkedPosition);

        void showLocaleChanged();

        void updateLocalText(String text);
    }

    public interface Presenter extends BasePresenter {

        void clearCache2();

        void setAutoToggleEnabled(int position);

        /**
         * The toggle state and its setters use a position index rather than a boolean.
         */
        int getToggleState();

        void setToggleState(int position);

        void loadLocale();

        void showLocaleDialog(Context context);

        /**
         * Locale changes are chosen by position in the items passed to showLocalChoiceDialog.
         */
        void changeLocale(int position);

        String getLocaleText();
    }

}
