/*
 * Exposes two methods to page JavaScript. get returns a JSON object with the login token and the
 * A/B test value. geolocation delivers one position back to the page by calling its geolocation
 * function. Both reach the page through the shared container.
 */
package com.zenvevel.pandora.widget.webview;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.utils.LogUtil;

import java.util.HashMap;

/**
 * An object to be injected to JavaScript's global scope
 * it gives the web pages java capabilities
 *
 * The available methods will be automatically added as JavaScript functions of this object
 */
public class JsGlobalNativeHandler {

    protected WebViewContainer container;

    /**
     * Reused across calls, so keys written by get stay in the map and are overwritten on the next
     * call.
     */
    protected HashMap<String, Object> extras = new HashMap<>();

    public JsGlobalNativeHandler(final WebViewContainer container) {
        this.container = container;
    }

    @JavascriptInterface
    public String get() {
        try {
            // An empty URL gives null, a URL flagged by isUntrustedUrl gives a fixed marker
            // string, and only other URLs get the token data; any exception gives
            // SERIALIZATION_ERROR.
            if (TextUtils.isEmpty(container.getUrl())) {
                return null;
            } else if (WebViewContainer.isUntrustedUrl(container.getUrl())) {
                return "DOMAIN_IN_WHITELIST";
            } else {
                extras.put("ofoToken", PandoraModule.getLoginModule().getToken());
                extras.put("ofoAbTest", PandoraModule.getOfoConfigModule().getAbTest());
                return new ObjectMapper().writeValueAsString(extras);
            }
        } catch (Exception e) {
            LogUtil.error(e, "invoke globale get() error");
            return "SERIALIZATION_ERROR";
        }
    }

    @JavascriptInterface
    public void geolocation(final boolean cont) {
        PositioningHub.CallbackOnce cb = new PositioningHub.CallbackOnce() {
            @Override
            public void onPosition(@NonNull final CommonPosition position) {
                // JavaScript interface methods run off the main thread and the callback's thread
                // is not fixed, so the call into the page is posted to the view's thread.
                container.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        container.callJs("geolocation", position.getLatitude(), position.getLongitude());
                    }
                });
            }
        };
        // cont picks between PositioningHub.requestOnce and addCallbackOnce for the same callback.
        if (cont) {
            PositioningHub.getInstance().requestOnce(cb);
        } else {
            PositioningHub.getInstance().addCallbackOnce(cb);
        }
    }
}
