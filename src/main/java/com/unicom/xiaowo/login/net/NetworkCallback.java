/*
 * Holds a pending authorization request. When onNetwork delivers a Network, it hands the stored
 * context, URL and listener to LoginManager.authorizeWithNetwork, which re-issues the request over
 * that Network.
 */
package com.unicom.xiaowo.login.net;

import android.content.Context;
import android.net.Network;

import com.unicom.xiaowo.login.util.NetworkListener;

/**
 * 监听网络切换
 */
final class NetworkCallback implements NetworkListener {
    private LoginManager owner;
    private Context context;
    private String url;
    private ResponseListener response;


    NetworkCallback(LoginManager owner, Context context, String url, ResponseListener response) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.response = response;
    }

    @Override
    public final void onNetwork(Network network) {
        owner.authorizeWithNetwork(context, url, network, response);
    }
}
