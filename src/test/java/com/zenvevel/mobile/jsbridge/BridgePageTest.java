/*
 * Exercises the activity's JavaScript bridge without running any script. The activity is built
 * with a url and a title extra, and the test takes the WebViewClient Robolectric recorded on its
 * WebView. The test then feeds that client a JSON queue of handler calls, encoded into a
 * fetch-queue url passed to shouldOverrideUrlLoading. Results are read back from the toolbar, the
 * latest toast, the last evaluated JavaScript, the toolbar menu and the activity's finishing
 * state.
 */
package com.zenvevel.mobile.jsbridge;

import android.content.Intent;
import android.view.MenuItem;
import android.webkit.WebViewClient;

import com.zenvevel.login.ui.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import so.ofo.labofo.TestBackend;
import so.ofo.labofo.jsbridge.BridgeWebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job M1: a bridge page loads its url and calls setTitle, showToast, getToken, setRightItem and closePage. */
@RunWith(RobolectricTestRunner.class)
public class BridgePageTest {

    @Test
    public void pageCallsTheNativeHandlers() throws Exception {
        String url = TestBackend.get().baseUrl() + "ofo/bridge-page";
        TestBackend.logIn("13300133000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeWebViewActivity.class)
                .putExtra("url", url).putExtra("title", "页面");
        BridgeWebViewActivity page = Robolectric.buildActivity(BridgeWebViewActivity.class, intent).setup().get();
        // The page must load exactly the url given in the extra.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // what the bridge script hands over when the page calls the handlers
        send(client, page, "[{\"handlerName\":\"setTitle\",\"data\":\"{\\\"title\\\":\\\"活动页\\\"}\",\"callbackId\":\"cb_1\"},"
                + "{\"handlerName\":\"showToast\",\"data\":\"{\\\"text\\\":\\\"你好\\\"}\"},"
                + "{\"handlerName\":\"getToken\",\"callbackId\":\"cb_2\"}]");
        // setTitle and showToast act while the queue is handled; showToast carries no callbackId,
        // so it expects no reply.
        assertEquals("活动页", page.toolbar.getTitle().toString());
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // The reply to getToken is read only after onPageFinished has been called; it must name
        // callbackId cb_2 and hold the token of the user logged in above.
        client.onPageFinished(page.webView, url);
        String answer = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("cb_2") && answer.contains(LoginManager.getInstance().getToken()));
        // closePage needs no data; the activity must be finishing afterwards.
        send(client, page, "[{\"handlerName\":\"closePage\"}]");
        assertTrue(page.isFinishing());
    }

    @Test
    public void rightItemWithATextShowsIt() throws Exception {
        // This test does not log in; setRightItem is checked on its own.
        String url = TestBackend.get().baseUrl() + "ofo/bridge-page";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeWebViewActivity.class)
                .putExtra("url", url).putExtra("title", "页面");
        BridgeWebViewActivity page = Robolectric.buildActivity(BridgeWebViewActivity.class, intent).setup().get();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // The img value here is plain text, so the menu's text item is expected to show it as its
        // title.
        send(client, page, "[{\"handlerName\":\"setRightItem\",\"data\":\"{\\\"img\\\":\\\"规则\\\",\\\"method\\\":\\\"rule\\\"}\"}]");
        // The menu is read only after the main looper has run its pending work.
        ShadowLooper.idleMainLooper();
        MenuItem text = page.toolbar.getMenu().findItem(R.id.text);
        assertTrue(text.isVisible());
        assertEquals("规则", String.valueOf(text.getTitle()));
    }

    /**
     * Encodes the queue with URLEncoder in UTF-8 and appends it to BridgeUtil.YY_FETCH_QUEUE.
     * Encoding keeps the quotes, brackets and non-ASCII text intact inside the url. The boolean
     * the client returns is ignored.
     */
    private static void send(WebViewClient client, BridgeWebViewActivity page, String queue) throws Exception {
        client.shouldOverrideUrlLoading(page.webView, BridgeUtil.YY_FETCH_QUEUE + URLEncoder.encode(queue, "UTF-8"));
    }
}
