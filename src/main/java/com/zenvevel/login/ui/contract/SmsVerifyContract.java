/*
 * Defines the view and presenter contract for the SMS code screen. The Presenter requests a code
 * and submits the one the user entered. The View shows loading, resend availability, the code
 * button text and colour, and the login outcome.
 */
package com.zenvevel.login.ui.contract;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

public interface SmsVerifyContract {

    interface View extends BaseView<Presenter> {

        void dismissLoading();

        void showLoading();

        void clearVerifyInput();

        void goInputCaptcha();

        void setCanReSend(boolean canSend);

        void showVerifyCodeText(String text);

        void showVerifyCodeTextColor(int color);

        void onLoginSuccess();

        void showLoginFailed(String message);

        void showLoginSuccess();
    }

    interface Presenter extends BasePresenter {

        void requestVerifyCode();

        void submitVerifyCode(String verifyCode);

    }
}
