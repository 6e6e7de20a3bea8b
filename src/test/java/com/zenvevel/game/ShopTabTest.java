/*
 * Mounts the shop tab fragment in the home activity and drives its WebView through the JS bridge
 * by hand. web finds the first WebView depth first. The test checks the loaded mall URL, then
 * feeds the WebViewClient a fetch-queue URL carrying a share call with a callback id, as the
 * bridge script would. After the page is reported finished, it waits for the reply in the
 * evaluated JavaScript.
 */
package com.zenvevel.game;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvevel.mobile.jsbridge.BridgeUtil;
import com.zenvevel.route.OfoRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job K2, shop tab: the tab loads the mall page, and the page's share call is shared and answered as done. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    private static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop condition also guards the cast, so a leaf that is not a ViewGroup runs no
        // iterations and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = web(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void mallPageLoadsAndItsShareCallIsAnswered() throws Exception {
        TestBackend.logIn("13500135007");
        FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        Fragment shop = (Fragment) OfoRouter.getInstance().route("tab-shop").navigate(home);
        home.getSupportFragmentManager().beginTransaction()
                .add(so.ofo.labofo.R.id.home_tab_container, shop, "tab-shop").commitNow();
        final WebView page = web(shop.getView());
        // The URL is read right after commitNow with no wait, so the fragment must start loading
        // while its view is created.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/depositStore/") && url.contains("refund_mall/index.html"));

        // what the bridge script hands over when the mall page asks to share to WeChat
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The payload is a URL-encoded JSON array holding one call: handler share, data as an
        // escaped JSON string with title, page URL and type 0, and callback id cb_7. Hence the
        // triple escaping of the inner quotes.
        client.shouldOverrideUrlLoading(page, BridgeUtil.YY_FETCH_QUEUE + URLEncoder.encode("[{\"handlerName\":"
                + "\"share\",\"data\":\"{\\\"title\\\":\\\"商城\\\",\\\"shareURL\\\":\\\"" + url
                + "\\\",\\\"type\\\":0}\",\"callbackId\":\"cb_7\"}]", "UTF-8"));
        // The page is then reported finished, as a real WebView would after loading.
        client.onPageFinished(page, url);
        assertTrue(Screens.waitFor(() -> {
            String js = shadowOf(page).getLastEvaluatedJavascript();
            // Backslashes are stripped because the reply's JSON may be escaped inside a JS string.
            // The reply must name cb_7 and carry status 2.
            return js != null && js.contains("cb_7") && js.replace("\\", "").contains("\"status\":2");
        }));
    }
}
