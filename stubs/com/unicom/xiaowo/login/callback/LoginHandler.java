/*
 * Stand-in for a class of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree AccessCodeCallback: sendGetAccessTokenRequest would trade the access
 * code for a token at the carrier gateway. There is no gateway here, so the sign-in is reported failed
 * through the tree's ResultDispatcher.
 */
package com.unicom.xiaowo.login.callback;

import android.content.Context;

public class LoginHandler {
    public void sendGetAccessTokenRequest(Context context, String mobile, String accessCode) {
        ResultDispatcher.getInstance().notifyFailure("China Unicom sign-in is not available");
    }
}
