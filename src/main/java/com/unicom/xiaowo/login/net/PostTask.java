/*
 * Runnable queued by AuthRequester.postAsync. It performs one blocking HTTPS POST through the
 * owner's HttpClient and passes the body, or null, to the callback; any exception, including one
 * thrown by the callback, is only logged.
 */
package com.unicom.xiaowo.login.net;

import com.unicom.xiaowo.login.util.Logger;

import java.util.HashMap;

final class PostTask implements Runnable {
    private AuthRequester owner;
    private String url;
    private String json;
    private HashMap header;
    private Callback2 callback;


    PostTask(AuthRequester owner, String url, String json, HashMap header, Callback2 callback) {
        this.owner = owner;
        this.url = url;
        this.json = json;
        this.header = header;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            String response = owner.httpClient.postHttps(url, json, header);
            callback.onResult(response);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
