/*
 * Drives the user account page, filling a view from a user record and a separately fetched
 * profile, and sending avatar, gender, birthday and QQ/WeChat binding changes to the user API. The
 * user field supplies the avatar, name, credit score, binding rows and identity list. The profile
 * field supplies birthday and gender, and updateProfileViews also reads user to decide edit
 * permissions and which auth row to show. Every request delivers its result on the main thread and
 * is composed with the view's getDestroyEvent transformer, so callbacks change fields and view
 * only on the UI thread. The binding and gender callbacks write to user or profile directly, so
 * start or loadBindStatus and loadUserInfo must have filled them first.
 */
package com.zenvevel.usercenter.presenter;

import android.text.TextUtils;

import com.zenvevel.login.ui.model.BindResult;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.contracts.UserInfoContract;
import com.zenvevel.usercenter.model.Response;
import com.zenvevel.usercenter.model.UserInfoV4_profile;
import com.zenvevel.usercenter.utils.UserStatusClass;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class UserInfoPresenter implements UserInfoContract.Presenter {
    // 默认信用分
    private static final int DEFAULT_CREDIT_SCORE = 100;
    /**
     * Set from the cache by start and replaced wholesale by loadBindStatus; the bind and unbind
     * callbacks edit this object in place and redraw only the rows they touch.
     */
    private UserInfoV4_user user;
    /**
     * Null until loadUserInfo succeeds; updateBirthday's callback checks for null, while
     * updateGender's callback and updateProfileViews read it directly.
     */
    private UserInfoV4_profile profile;
    private UserInfoContract.View view;

    public UserInfoPresenter(UserInfoContract.View view) {
        this.view = view;
    }


    @Override
    public void start() {
        // When nothing is cached, user stays null and the view is left as laid out until
        // loadBindStatus brings a server copy.
        this.user = UserModule.getInstance().getCachedUser();
        if (user != null) {
            showUserInfo();
        }

    }

    /**
     * Redraws every user-derived row in one pass; it runs from start and after each successful
     * loadBindStatus, so a refresh replaces whatever the local bind edits showed before.
     */
    private void showUserInfo() {
        //展示用户头像
        this.view.showUserPic(this.user.img);
        //认证状态
        this.view.showAuthStatus(PandoraModule.getContext().getString(R.string.auth_not_finished));
        // Only the exact code 10102 sets the finished flag; every other value, including unknown
        // ones, leaves it false.
        if (this.user.authGuideCode == 10102) {
            this.view.showAuthFinished(true);
        } else {
            this.view.showAuthFinished(false);
        }
        //昵称
        if (TextUtils.isEmpty(user.name)) {
            // A null or empty name falls back to the phone number, the same rule updateNameAndImg
            // applies.
            this.view.showNickName(user.tel);
        } else {
            this.view.showNickName(user.name);
        }
        //信用分
        this.view.showCreditScore(user.creditTotal == null ? DEFAULT_CREDIT_SCORE : user.creditTotal);
        //绑定手机状态
        this.view.showBindPhone(this.user.tel);
        //绑定qq状态
        showQqBindStatus();
        //绑定微信状态
        showWechatBindStatus();
        //展示OFO+身份
        if (this.user.clsList != null && this.user.clsList.length != 0) {
            // One entry hides the arrow and two or more show it; for example, a list of 3 shows
            // the arrow and passes true to showOfoIdentity.
            if (this.user.clsList.length == 1) {
                this.view.whetherShowIdentifyArrow(false);
            }
            if (this.user.clsList.length > 1) {
                this.view.whetherShowIdentifyArrow(true);
            }
            this.view.showOfoIdentity(this.user, this.user.clsList.length > 1);
        } else {
            // A null or empty list hides the identity row entirely.
            this.view.hideOfoIdentity();
        }
    }

    /**
     * Only a status of 1 shows the bound QQ nickname; 0, which the unbind path writes, and any
     * other value show the unbound state.
     */
    private void showQqBindStatus() {
        if (this.user.qqBindStatus == 1) {
            this.view.showBindQQ(this.user.qqNickName);
        } else {
            this.view.showNotBindQQ();
        }
    }

    /**
     * Same rule as the QQ row: 1 shows the WeChat nickname, anything else shows unbound.
     */
    private void showWechatBindStatus() {
        if (this.user.wechatBindStatus == 1) {
            this.view.showBindWechat(this.user.wechatNickName);
        } else {
            this.view.showNotBindWechat();
        }
    }

    /**
     * Fetches the whole user record again and redraws everything showUserInfo covers; uploadAvatar
     * calls it after a successful upload so the new avatar is shown.
     */
    @Override
    public void loadBindStatus() {
        Single<UserInfoV4_user> fetchServerInfo = UserModule.getInstance().fetchUserInfo();
        // There is no subscribeOn here, so the fetch runs on whatever scheduler fetchUserInfo sets
        // up, and only delivery moves to the main thread.
        fetchServerInfo.observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<UserInfoV4_user>() {
                    @Override
                    public void onSuccess(UserInfoV4_user userInfoV4_user) {
                        super.onSuccess(userInfoV4_user);
                        user = userInfoV4_user;
                        showUserInfo();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showErrorTip(throwable);
                    }
                });

    }


    /**
     * Fetches the profile (gender, school, birthday), unwraps it through SingleRequestTransform,
     * stores it in profile, redraws the profile rows and records the gender as a common statistics
     * property.
     */
    @Override
    public void loadUserInfo() {
        //获取用户资料，包括性别、学校、生日
        UserModule.getInstance().getOfoUserApi().getUserProfile()
                .compose(new SingleRequestTransform())
                .map(new Function<Response.Info_V4_profile, Object>() {
                    @Override
                    public Object apply(@NonNull Response.Info_V4_profile info_v4_profile) throws Exception {
                        return extractProfile(info_v4_profile);
                    }

                    public UserInfoV4_profile extractProfile(@NonNull Response.Info_V4_profile profile) throws Exception {
                        return profile.info;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<UserInfoV4_profile>() {
                    @Override
                    public void onSuccess(UserInfoV4_profile profile) {
                        super.onSuccess(profile);
                        // The qualified name is needed because the callback parameter shadows the
                        // field named profile.
                        UserInfoPresenter.this.profile = profile;
                        updateProfileViews();
                        //统计上报性别
                        try {
                            JSONObject param = new JSONObject();
                            param.put("Sex", profile.sex);
                            StatisticEvent.addCommonProperties(param);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showErrorTip(throwable);
                    }
                });

    }

    /**
     * Uploads baos as the avatar image, toasts the server message when errorCode is 200, then
     * refetches the user so the new image appears.
     */
    @Override
    public void uploadAvatar(ByteArrayOutputStream baos) {
        // The form field and the file name are both "file" and the media type is image/jpeg, so
        // baos must already hold JPEG-encoded bytes.
        UserModule.getInstance().getOfoUserApi().modifyHeadPortrait(MultipartBody.Part.createFormData
                ("file", "file", RequestBody.create(MediaType.parse("image/jpeg"), baos.toByteArray())))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<BaseResponse<Response.ModifyHeadPortrait>>() {
                    @Override
                    public void accept(@NonNull BaseResponse<Response.ModifyHeadPortrait> result) throws Exception {
                        if (result.errorCode == 200) {
                            WindowUtils.showToast(result.msg);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .compose(new SingleRequestTransform())
                .map(new Function<Response.ModifyHeadPortrait, Object>() {
                    @Override
                    public Object apply(@NonNull Response.ModifyHeadPortrait info_v4_modifyHeadPortrait) throws Exception {
                        return passThroughPortrait(info_v4_modifyHeadPortrait);
                    }

                    public Response.ModifyHeadPortrait passThroughPortrait
                            (@NonNull Response.ModifyHeadPortrait result) throws Exception {
                        return result;
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<Response.ModifyHeadPortrait>() {
                    @Override
                    public void onSuccess(Response.ModifyHeadPortrait result) {
                        super.onSuccess(result);
                        // Success only triggers a full user refresh; the avatar view is not
                        // updated from this response.
                        loadBindStatus();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showErrorTip(throwable);
                    }
                });
    }

    /**
     * Sends the new gender code and changes the local profile only after the server accepts it, so
     * the gender row never shows a value the server rejected.
     */
    @Override
    public void updateGender(final int gender) {
        UserModule.getInstance().getOfoUserApi().modifySex(gender)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<BaseResponse<Response.ModifySex>>() {
                    @Override
                    public void accept(@NonNull BaseResponse<Response.ModifySex> result) throws Exception {
                        if (result.errorCode == 200) {
                            WindowUtils.showToast(result.msg);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .compose(new SingleRequestTransform())
                .map(new Function<Response.ModifySex, Object>() {
                    @Override
                    public Object apply(@NonNull Response.ModifySex info_modifySex) throws Exception {
                        return passThroughSex(info_modifySex);
                    }

                    public Response.ModifySex passThroughSex(@NonNull Response.ModifySex info) throws Exception {
                        return info;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<Response.ModifySex>() {
                    @Override
                    public void onSuccess(Response.ModifySex info_modifySex) {
                        super.onSuccess(info_modifySex);
                        // gender is final so the callback can capture it; profile is read here
                        // without a null check, so loadUserInfo must have succeeded before this
                        // call.
                        UserInfoPresenter.this.profile.sex = gender;
                        updateProfileViews();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showErrorTip(throwable);
                    }
                });
    }

    /**
     * Sends year, month and day in one request and copies them into the profile only after
     * success, following the same toast, unwrap and threading steps as updateGender.
     */
    @Override
    public void updateBirthday(final int year, final int month, final int day) {
        UserModule.getInstance().getOfoUserApi().modifyBirthday(year, month, day)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<BaseResponse<Response.ModifyBirthday>>() {
                    @Override
                    public void accept(@NonNull BaseResponse<Response.ModifyBirthday> result) throws Exception {
                        if (result.errorCode == 200) {
                            WindowUtils.showToast(result.msg);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .compose(new SingleRequestTransform())
                .map(new Function<Response.ModifyBirthday, Object>() {
                    @Override
                    public Object apply(@NonNull Response.ModifyBirthday info_modifyBirthday) throws Exception {
                        return passThroughBirthday(info_modifyBirthday);
                    }

                    public Response.ModifyBirthday passThroughBirthday(
                            @NonNull Response.ModifyBirthday info) throws Exception {
                        return info;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<Response.ModifyBirthday>() {
                    @Override
                    public void onSuccess(Response.ModifyBirthday info_modifyBirthday) {
                        super.onSuccess(info_modifyBirthday);
                        // With no profile loaded, the server change still happens, but nothing is
                        // redrawn until loadUserInfo runs.
                        if (UserInfoPresenter.this.profile != null) {
                            UserInfoPresenter.this.profile.byear = year;
                            UserInfoPresenter.this.profile.bmonth = month;
                            UserInfoPresenter.this.profile.bday = day;

                            updateProfileViews();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showErrorTip(throwable);
                    }
                });
    }

    //绑定
    @Override
    public void updateNickname(String unionid, String opendId) {
        // Binds a QQ account by unionid and openid; SingleRequestOperator turns the response into
        // a BindResult, whose nickname, user name and image then replace the values held in user.
        UserModule.getInstance().getOfoUserApi().bindQQ(unionid, opendId)
                .subscribeOn(Schedulers.io())
                .lift(new SingleRequestOperator())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<BindResult>() {
                    @Override
                    public void onSuccess(BindResult result) {
                        super.onSuccess(result);
                        view.showToast(R.string.bind_success);
                        user.qqBindStatus = 1;
                        user.qqNickName = result.nickName;
                        // Applies the name and image carried by the bind result, with the
                        // phone-number fallback for an empty name.
                        updateNameAndImg(result.userName, result.userImg);
                        showQqBindStatus();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showErrorTip(throwable);
                    }
                });
    }

    /**
     * Overwrites user.img and user.name with the given values, null included, then redraws the
     * name (the phone number when the name is empty) and the avatar.
     */
    private void updateNameAndImg(String userName, String userImg) {
        this.user.img = userImg;
        this.user.name = userName;
        if (!TextUtils.isEmpty(user.name)) {
            this.view.showNickName(user.name);
        } else {
            this.view.showNickName(user.tel);
        }
        this.view.showUserPic(userImg);
    }

    //解绑
    @Override
    public void loadAuthStatus() {
        // Unbinds QQ; on success it sets qqBindStatus to 0 and still copies the nickname, name and
        // image from the result before redrawing.
        UserModule.getInstance().getOfoUserApi().unbindQQ()
                .subscribeOn(Schedulers.io())
                .lift(new SingleRequestOperator())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<BindResult>() {
                    @Override
                    public void onSuccess(BindResult result) {
                        super.onSuccess(result);
                        view.showToast(R.string.unbind_success);
                        user.qqBindStatus = 0;
                        user.qqNickName = result.nickName;
                        updateNameAndImg(result.userName, result.userImg);
                        showQqBindStatus();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showErrorTip(throwable);
                    }
                });
    }

    //绑定微信账号
    @Override
    public void bindAccount(BindResult bindResult) {
        // Makes no request: it records a WeChat binding from the BindResult the caller passes in,
        // then redraws the name, avatar and WeChat row.
        this.user.wechatBindStatus = 1;
        this.user.wechatNickName = bindResult.nickName;
        //刷新头像、昵称
        updateNameAndImg(bindResult.userName, bindResult.userImg);
        //刷新微信绑定状态
        showWechatBindStatus();
    }

    //解绑微信账号
    @Override
    public void loadCreditScore() {
        // Unbinds WeChat; on success it sets wechatBindStatus to 0, copies the name and image from
        // the result and redraws the WeChat row.
        UserModule.getInstance().getOfoUserApi().unbindWechat()
                .subscribeOn(Schedulers.io())
                .lift(new SingleRequestOperator())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<BindResult>() {
                    @Override
                    public void onSuccess(BindResult result) {
                        super.onSuccess(result);
                        view.showToast(R.string.unbind_success);
                        user.wechatBindStatus = 0;
                        user.wechatNickName = result.nickName;
                        updateNameAndImg(result.userName, result.userImg);
                        showWechatBindStatus();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showErrorTip(throwable);
                    }
                });

    }

    /**
     * Only all three parts being zero counts as unset; any nonzero part is formatted, for example
     * year 1990, month 5, day 3 go to the birthday_set string as 1990, 5, 3.
     */
    private String formatBirthday(@android.support.annotation.NonNull UserInfoV4_profile profile) {
        if (profile.byear == 0 && profile.bmonth == 0 && profile.bday == 0) {
            return PandoraModule.getContext().getString(R.string.birthday_not_set);
        } else {
            return PandoraModule.getContext().getString(R.string.birthday_set,
                    profile.byear, profile.bmonth, profile.bday);
        }
    }

    /**
     * Code 1 maps to the male string and 2 to the female string; 0 and every other code show the
     * unset text.
     */
    private String genderText(int gender) {
        String modifiedText;
        switch (gender) {
            case 1:
                modifiedText = PandoraModule.getContext().getString(R.string.male);
                break;
            case 2:
                modifiedText = PandoraModule.getContext().getString(R.string.female);
                break;
            default:
                modifiedText = PandoraModule.getContext().getString(R.string.unset);
                break;
        }
        return modifiedText;
    }

    /**
     * Needs a non-null profile; the edit-permission and auth rows also need user and are skipped
     * when it is null, leaving only birthday and gender drawn.
     */
    private void updateProfileViews() {
        view.showBirthday(formatBirthday(profile));
        view.showGender(genderText(profile.sex));
        if (user != null) {
            // oauth为5时不能修改性别和生日
            if (user.oauth == 5) {
                this.view.setCanModifyBirthday(profile.byear, profile.bmonth, profile.bday, false);
                this.view.setCanModifyGender(profile.sex, false);
            } else {
                this.view.setCanModifyBirthday(profile.byear, profile.bmonth, profile.bday, true);
                this.view.setCanModifyGender(profile.sex, true);
            }
            // The checks run in order: an eligible oauth status shows the school auth, the foreign
            // auth is tried only when it is not eligible, and the domestic society auth is the
            // fallback.
            if (UserStatusClass.isEligibleStatus(user.oauth)) {
                view.showSchoolAuth(profile.school);
            } else if (UserStatusClass.isActiveStatus(user.foreignOauthType)) {
                view.showForeignAuth();
            } else {
                view.showDomesticSocietyAuth();
            }
        }

    }


}
