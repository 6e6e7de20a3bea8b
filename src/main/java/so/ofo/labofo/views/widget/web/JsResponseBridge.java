package so.ofo.labofo.views.widget.web;

import android.webkit.JavascriptInterface;

/**
 * The window.ofoResponse of a page outside the host whitelist (safe mode): the page may only close
 * itself; none of the screen's native calls are reachable.
 */
public class JsResponseBridge {

    private final WebViewContainer container;

    public JsResponseBridge(WebViewContainer container) {
        this.container = container;
    }

    @JavascriptInterface
    public void close() {
        container.post(new Runnable() {
            @Override
            public void run() {
                container.handleBackPressed();
            }
        });
    }
}
