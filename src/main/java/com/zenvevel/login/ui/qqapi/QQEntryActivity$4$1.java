package com.zenvevel.login.ui.qqapi;

import com.zenvevel.login.ui.LoginActivity;
import com.zenvevel.login.ui.model.LoginByQQ;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;

class QQEntryActivity$4$1
        extends CommonSingleObserver<LoginByQQ> {
    final QQEntryActivity$4 this$1;
    final String val$openId;
    final String val$token;

    QQEntryActivity$4$1(QQEntryActivity$4 listener, String openId, String token) {
        this.this$1 = listener;
        this.val$openId = openId;
        this.val$token = token;
    }

    /**
     * A null result is dropped after the base handler has run.
     */
    @Override
    public void onSuccess(LoginByQQ loginByQQ) {
        super.onSuccess(loginByQQ);
        if (loginByQQ != null) {
            this.this$1.this$0$.onLoginSucceed(loginByQQ);
        }
    }

    /**
     * If the server reports the QQ account as not registered, openid and token go on to
     * LoginActivity. Any other error is shown as a message.
     */
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if ((e instanceof UnExpectedException) && (this.this$1.this$0$.isNotRegistered(((UnExpectedException) e).getResult()))) {
            this.this$1.this$0$.jumpLoginActivity(LoginActivity.class, this.val$openId, this.val$token);
            return;
        }
        this.this$1.this$0$.showError(ErrorMessageFactory.create(e));
    }
}
