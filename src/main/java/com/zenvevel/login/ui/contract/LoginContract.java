/*
 * Defines the view and presenter contract for the login screen. The View switches between quick
 * and ordinary login layouts, controls loading, animation, captcha display and keyboard effects,
 * and exposes getters for phone, token and operator data. The Presenter checks input, reacts to
 * the login click and runs the login calls. Both extend the shared base types, and the View is
 * typed to this Presenter.
 */
package com.zenvevel.login.ui.contract;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.activities.base.BaseActivity;

public interface LoginContract {
    interface View extends BaseView<Presenter> {
        /**
         * 开始等待动画
         */
        void startRefreshAnim();

        /**
         * 等待动画的停止
         */
        void stopRefreshAnim();

        /**
         * 初始化快速登录需要的View
         */
        void setQuickLoginUi();

        /**
         * 初始化快速登录的Listener
         */
        void setQuickLoginListener();

        /**
         * 设置快速登录UI
         */
        void setQuickLogin();

        /**
         * 设置普通登录
         */
        void setOriginalLogin();

        /**
         * 初始化普通登录需要的View
         */
        void setOriginalLoginUi();

        /**
         * 初始化普通登录需要的Listener
         */
        void setOriginalLoginListener();

        /**
         * 尝试普通登录
         */
        void tryOriginalLogin();

        /**
         * 尝试快速登录
         */
        void tryQuickLogin();

        /**
         * 快速登录成功后的处理
         */
        void showQuickLoginSuccess();

        void dismissLoading();

        void errorOps(boolean error, boolean needToast);

        void showLoading();

        /**
         * The two verification callbacks differ in what they carry: this one receives phone, SMS
         * code and token, while the next receives only the token, and both take an int operator
         * type.
         */
        void onVerifySuccessForBadGuy(String phone, String sms, String token, int operatorType);

        void onVerifySuccessForGoodGuy(String token, int operatorType);

        String getOperator();

        int getOperatorType();

        void setDefaultVerifyImage();

        /**
         * Receives the captcha image as a base64 string together with the captcha value.
         */
        void setCaptcha(String base64, String captcha);

        String getInputVerifyCode();

        void clearVerifyInput();

        void hideThirdPartyLogin();

        void showKeyboardAnimation();

        void showCaptchaLinearLayout();

        BaseActivity activity();

        /**
         * 获取联通的手机号
         *
         * @return phone number
         */
        String getPhoneForUnicom();

        /**
         * 获取联通的token
         *
         * @return token
         */
        String getAccessTokenForUnicom();

        /**
         * 获取手机号或者提示信息
         */
        String getPhoneOrPrompt();

        /**
         * 获取token
         */
        String getAccessToken();

        String getPhoneScrip();
    }

    interface Presenter extends BasePresenter {
        /**
         * 校验登录参数
         */
        boolean checkLoginInput();

        /**
         * 点击登录的响应函数
         */
        void onLoginClick();

        /**
         * 开始登录
         */
        void startLogin();

        void loginByPhone(String sms);

        /**
         * Takes phone, SMS code and token explicitly, whereas loginByPhone takes only the SMS
         * code.
         */
        void loginWithCredentials(String phone, String sms, String token);
    }
}
