package so.ofo.labofo.contract.login.sms;

/**
 * SMS code screen (SmsVerifyActivity): start runs the resend countdown, verify logs in with the
 * typed code, resendCode asks for a new one.
 */
public interface SmsVerifyPresenter {
    void start();

    void verify(String code);

    void resendCode();
}
