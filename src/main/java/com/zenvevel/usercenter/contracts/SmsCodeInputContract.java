package com.zenvevel.usercenter.contracts;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

public interface SmsCodeInputContract {

    public interface View extends BaseView<Presenter> {
        void setCanReSend(boolean canReSend);

        void clearVerifyInput();

        void showVerifyCodeText(String text);

        void showVerifyCodeTextColor(int color);

        void showLoading();

        void dismissLoading();
    }


    /**
     * Code requests take the number alone. Verifying and binding take three strings each.
     */
    public interface Presenter extends BasePresenter {
        /**
         * 向指定的手机号发送验证码
         */
        void requestSmsCode(String phoneNum);

        /**
         * Changes to phoneNum with the uuid of a verified code.
         */
        void updatePhoneNum(String phoneNum, String uuid);

        /**
         * 提交验证码
         */
        void verifySmsCode2(String countryCode,String phoneNum, String smsCode);


        /**
         * Takes the same three arguments as verifySmsCode2.
         */
        void bindPhoneWithCode(String countryCode,String phoneNum, String smsCode);

    }
}
