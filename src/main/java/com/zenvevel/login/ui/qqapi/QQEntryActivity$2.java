package com.zenvevel.login.ui.qqapi;

import com.zenvevel.pandora.share.ShareBridge;

import org.json.JSONObject;

class QQEntryActivity$2 extends QQEntryActivity.BaseUiListener {
    final QQEntryActivity this$0$;

    QQEntryActivity$2(QQEntryActivity activity) {
        activity.super();
        this.this$0$ = activity;
    }

    /**
     * Any completed response reports result code 2 for the current transaction, then closes the
     * activity.
     */
    @Override
    protected boolean onComplete(JSONObject object) {
        ShareBridge.getInstance().dispatchResult(this.this$0$.transaction, 2);
        this.this$0$.finish();
        return true;
    }
}
