/*
 * Declares what the SMS code presenter may change on its screen: the code button, the loading
 * state, toasts and leaving the screen.
 */
package so.ofo.labofo.contract.login.sms;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * What the SMS code presenter drives on SmsVerifyActivity.
 */
public interface SmsVerifyView {
    <T> LifecycleTransformer<T> getDestroyEvent();

    void setCodeButtonText(String text);

    void setCodeButtonTextColor(int color);

    /**
     * The parameter, named clickable, sets the button's enabled state.
     */
    void setCodeButtonEnabled(boolean clickable);

    void navigateToMain();

    void showToast(String message);

    void showLoading();

    void hideLoading();

    void finishWithResult();

    void clearVerifyCode();
}
