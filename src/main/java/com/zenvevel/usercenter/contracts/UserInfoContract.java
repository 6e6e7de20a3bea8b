/*
 * Declares the view and presenter pair for a profile editing page. The presenter loads user info,
 * credit score, auth status and bind status, and sends gender, birthday, avatar, nickname and
 * account binding updates. The view shows each field, with separate shown and not-bound variants
 * for linked accounts and separate auth modules.
 */
package com.zenvevel.usercenter.contracts;

import com.zenvevel.login.ui.model.BindResult;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.UserInfoV4_user;

import java.io.ByteArrayOutputStream;

public interface UserInfoContract {


    public interface View extends BaseView<Presenter> {

        void showUserPic(String path);

        void showNickName(String name);

        void showGender(String gender);

        void showBirthday(String birthday);

        // 刷新Ofo证件信息显示
        void showOfoIdentity(UserInfoV4_user userInfo, boolean whetherRefreshAllData);

        void hideOfoIdentity();

        void whetherShowIdentifyArrow(boolean whetherShow);

        // 显示绑定手机号
        void showBindPhone(String phone);

        // 显示绑定微信号
        void showBindWechat(String wechat);

        // 显示绑定QQ号
        void showBindQQ(String qq);

        // 未绑定微信
        void showNotBindWechat();

        // 未绑定QQ
        void showNotBindQQ();

        // 显示认证状态
        void showAuthStatus(String status);

        // 显示认证完成
        void showAuthFinished(boolean isAuthSuccess);

        // 显示学生认证信息
        void showSchoolAuth(String school);

        // 显示国内社会认证模块
        void showDomesticSocietyAuth();

        // 显示国外认证模块
        void showForeignAuth();


        void showNotCertify();

        void showCreditScore(int score);

        /**
         * checked is an int like the gender passed to updateGender; canModify says whether it may
         * be changed.
         */
        void setCanModifyGender(int checked, boolean canModify);

        /**
         * The start date comes as separate year, month and day ints, the same shape updateBirthday
         * takes.
         */
        void setCanModifyBirthday(int yearTart, int monthStart, int dayStart, boolean canModify);
    }

    interface Presenter extends BasePresenter {

        void loadUserInfo();

        void loadCreditScore();

        void loadAuthStatus();

        void loadBindStatus();

        void updateGender(int gender);

        void updateBirthday(int year, int month, int day);

        void bindAccount(BindResult result);

        /**
         * The avatar goes up as an in-memory byte stream, while showUserPic takes a path string.
         */
        void uploadAvatar(ByteArrayOutputStream image);

        void updateNickname(String nickname, String response);
    }

}
