package so.ofo.labofo.contract.login;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * Phone login screen (LoginByPhoneActivity): phone number, picture captcha, then the SMS code is
 * requested and the SMS screen opens.
 */
public interface LoginContract {

    interface View {
        <T> LifecycleTransformer<T> getDestroyEvent();

        void showCaptcha(String captcha, String uuid);

        void showLoading();

        void hideLoading();

        void showToast(String message);

        void setCaptchaBackgroundGrey();

        /**
         * @param phoneOrInput true: the phone error, false: the captcha code error
         */
        void setErrorVisible(boolean visible, boolean phoneOrInput);

        /**
         * The typed phone, or null (with the error shown) when there is none.
         */
        String validatePhone();

        void navigateToSmsVerify(String phone, String captchaId, String mixToken, int weak);

        void resetVerifyCode();

        void startRefreshAnimation();

        void stopRefreshAnimation();
    }

    interface Presenter {
        void refreshCaptcha();

        void requestSms(String phone, String captcha, String captchaId);
    }
}
