package com.zenvevel.login.ui.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvevel.pandora.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class QQEntryActivity$3 extends QQEntryActivity.BaseUiListener {
    final QQEntryActivity this$0$;

    QQEntryActivity$3(QQEntryActivity activity) {
        activity.super();
        this.this$0$ = activity;
    }

    /**
     * Hands token and openid back to the caller as RESULT_OK extras. If a key is missing, the
     * exception is only logged and the value stays empty. The method then returns false without
     * setting a result or finishing.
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
            Intent intent = new Intent();
            intent.putExtra("extra_open_access_token", accessToken);
            intent.putExtra("extra_open_uid", openId);
            this.this$0$.setResult(Activity.RESULT_OK, intent);
            this.this$0$.finish();
            return true;
        }
        return false;
    }
}
