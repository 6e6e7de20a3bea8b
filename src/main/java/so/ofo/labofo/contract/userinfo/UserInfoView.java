/*
 * Lets the presenter reach the screen's activity, show a user and start name editing.
 */
package so.ofo.labofo.contract.userinfo;

import android.app.Activity;

import com.zenvevel.pandora.model.UserInfoV4_user;

/**
 * View side of {@link UserInfoPresenter}.
 */
public interface UserInfoView {

    void setPresenter(UserInfoPresenter presenter);

    Activity getHostActivity();

    void showUserInfo(UserInfoV4_user user);

    void onInputConfirmed(String content);

    void openProfileForNameModify();
}
