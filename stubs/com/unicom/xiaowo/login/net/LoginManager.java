/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree NetworkCallback: authorizeWithNetwork would send the sign-in
 * request over the cellular network to the carrier gateway. There is no gateway here: the listener
 * gets code 2 (empty response).
 */
package com.unicom.xiaowo.login.net;

import android.content.Context;
import android.net.Network;

public class LoginManager {
    public void authorizeWithNetwork(Context context, String url, Network network, ResponseListener response) {
        if (response != null) {
            response.onResponse(2, "");
        }
    }
}
