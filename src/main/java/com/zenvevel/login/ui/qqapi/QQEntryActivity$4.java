package com.zenvevel.login.ui.qqapi;

import android.text.TextUtils;

import com.zenvevel.login.ui.api.LoginHttpService;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

class QQEntryActivity$4 extends QQEntryActivity.BaseUiListener {
    final QQEntryActivity this$0$;

    QQEntryActivity$4(QQEntryActivity activity) {
        activity.super();
        this.this$0$ = activity;
    }

    /**
     * Parses the same way as the result-returning listener. Here a complete pair starts a server
     * login instead of finishing the activity. If either value is empty, it returns false.
     */
    @Override
    protected boolean onComplete(JSONObject object) {
        String openId = "";
        String accessToken = "";
        try {
            accessToken = object.getString("access_token");
            openId = object.getString("openid");
        } catch (JSONException e) {
            LogUtil.error(e.toString());
        }
        if ((!TextUtils.isEmpty(accessToken)) && (!TextUtils.isEmpty(openId))) {
            loginByQq(accessToken, openId);
            return true;
        }
        return false;
    }

    private void loginByQq(String accessToken, String openId) {
        // The request runs off the main thread. The observer runs on the main thread because it
        // touches the activity.
        LoginHttpService.getLoginApi().loginByQQ(openId, accessToken).compose(new SingleRequestTransform()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new QQEntryActivity$4$1(this, openId, accessToken));
    }
}
