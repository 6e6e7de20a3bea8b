package so.ofo.labofo.contract.login;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

/**
 * <p>
 * 手机号登录的界面 Contract
 */

public interface PhoneLoginContract {
    interface View extends BaseView<Presenter> {

        //展示输入中的加载
        void showLoading();

        //隐藏输入中的加载
        void hideLoading();

        /**
         * 展示密码登录界面
         */
        void showLoginPage();

        /**
         * 填充输入框，从界面不能返回加载之前数据的时候使用
         *
         * @param account  账号
         * @param password 密码
         */
        void fillAccount(String account, String password);

        /**
         * 展示登录结果
         *
         * @param alertTitle   标题
         * @param alertMsg     提示语
         * @param errorCode    错误码
         */
        void showLoginResult(String alertTitle, String alertMsg, String requestId, int errorCode);

        /**
         * 改变登录按钮的状态
         *
         * @param isEnable  登录按钮是否可点
         * @param isLoading 登录按钮是否处于加载中
         */
        void setLoginButtonState(boolean isEnable, boolean isLoading);

        //清除掉输入框的数据
        void clearInput();

        //获取手机号
        String getPhone();

        //获取密码
        String getPassword();

        //展示超时
        void showTimeout();

        //隐藏键盘
        void hideKeyboard();
    }

    /**
     * One credential method serves password and SMS login; submitLogin only covers the SMS code
     * path.
     */
    interface Presenter extends BasePresenter {
        //获取短信验证码登录
        void submitLogin();

        /**
         * 登录，包括密码登录和短信登录
         *
         * @param phone       手机号
         * @param password    密码
         * @param accessToken 授权码
         */
        void loginWithCredentials(String phone, String password, String accessToken);
    }
}
