/*
 * Exposed to page JavaScript, get returns the shared values map with the current login token
 * added, serialized to JSON. Otherwise it returns a marker string when the page's URL fails the
 * whitelist check, or when serialization fails.
 */
package so.ofo.labofo.views.widget.web;

import android.webkit.JavascriptInterface;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.NonFatalException;

import java.util.HashMap;

/**
 * window.ofoGlobals of a {@link WebViewContainer}: the values the screen added (addJsGlobal) and
 * the login token, as JSON, for whitelisted pages only.
 */
public class JsGlobals {

    final HashMap<String, Object> values = new HashMap<>();

    private final WebViewContainer container;

    public JsGlobals(WebViewContainer container) {
        this.container = container;
    }

    @JavascriptInterface
    public String get() {
        // The container's URL is checked on every call, so a navigation to a non-whitelisted page
        // loses access at once.
        if (WebViewContainer.isNotWhitelisted(container.getUrl())) {
            return "DOMAIN_NOT_IN_WHITELIST";
        }
        // The token is written into the shared map on each call, so it reflects the login at call
        // time and stays in the map afterwards.
        values.put("ofoToken", PandoraModule.getLoginModule().getToken());
        try {
            return new ObjectMapper().writeValueAsString(values);
        } catch (JsonProcessingException e) {
            NonFatalException.report(e);
        }
        return "SERIALIZATION_ERROR";
    }
}
