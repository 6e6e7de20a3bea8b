/*
 * Declares the view and presenter contract for SMS verification. The presenter requests a code and
 * verifies an entered code. The view reflects each step: a countdown while resending is blocked, a
 * loading state while verifying, an error message on failure, and a success callback.
 */
package so.ofo.labofo.contract.login;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

/**
 * <p>
 * 短信验证界面contract。
 * 包括系统自动读取和手动输入两种方式
 */

public interface SmsVerifyContract {
    interface View extends BaseView<Presenter> {

        /**
         * 展示不可点击状态下的倒计时
         */
        void showCountdown();

        /**
         * Receives the current countdown value to display; this interface leaves its unit and
         * counting direction to the caller.
         */
        void updateCountdown(int count);

        /**
         * 设置“重新获取”是否可用
         *
         * @param clickable true：可用
         */
        void setResendEnabled(boolean clickable);

        /**
         * 展示正在验证中界面
         */
        void showCodeLoading();

        /**
         * 展示验证码错误
         */
        void showCodeError(String rtnMessage);

        /**
         * 展示手机号码
         *
         * @param phone 手机号码
         */
        void showPhoneNumber(String phone);

        /**
         * 隐藏正在验证中界面
         */
        void hideCodeLoading();

        /**
         * 清除输入验证码框
         */
        void clearCodeInput();

        void hideKeyboard();

        //验证成功回调
        void onVerifySuccess();
    }

    interface Presenter extends BasePresenter {
        /**
         * 开始验证
         */
        void verifyCode(String code);

        //获取短信验证码
        void requestSmsCode();

    }
}
