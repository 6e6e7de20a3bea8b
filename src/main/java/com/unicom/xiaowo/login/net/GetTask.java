/*
 * Runnable queued by AuthRequester.getAsync. It performs one GET through the owner's HttpClient on
 * the given Network and passes the body, or null, to the callback; any exception, including one
 * thrown by the callback, is only logged.
 */
package com.unicom.xiaowo.login.net;

import android.net.Network;

import com.unicom.xiaowo.login.util.Logger;

import java.util.HashMap;

final class GetTask implements Runnable {
    private AuthRequester owner;
    private String url;
    private HashMap header;
    private Network network;
    private Callback2 callback;


    GetTask(AuthRequester owner, String url, HashMap header, Network network, Callback2 callback) {
        this.owner = owner;
        this.url = url;
        this.header = header;
        this.network = network;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            String response = owner.httpClient.getHttp(url, header, network);
            callback.onResult(response);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
