/*
 * Checks three ways a share reaches its target: from a news feed item, from a finished trip's
 * detail page, and from a text-mode share sheet built directly. Each test opens a screen, waits
 * for the share panel dialog that panel finds through its recycler view, and clicks the first
 * platform. The outcome is read either from the backend's share count or from the messages the
 * share library logs under its tag. post sends form requests with a user's token; it is used to
 * set up a finished trip and to fetch the trip's share answer.
 */
package so.ofo.social;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.zenvevel.pandora.share.SocialShare;
import com.zenvevel.route.OfoRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.fragments.journey.RideTest;

import static org.junit.Assert.assertTrue;

/** Job R1: sharing a Kankan feed item offers the share panel; a WeChat share completes and is counted by the backend.
 * A trip's detail shares the trip's page under the key the backend hands out; a text share the share call
 * precedes sends the link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    @Test
    public void feedItemIsSharedFromThePanel() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135003");
        // Keeps the new item's id so the share count can be checked for that item alone.
        final String id = backend.content().addKankanNews("分享这条新闻", "正文", "来源", 1, null, 0, false);
        FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        // The feed tab comes from the router and is added with commitNow so that its view exists
        // at once.
        final Fragment feed = (Fragment) OfoRouter.getInstance().route("tab-kankan").navigate(home);
        home.getSupportFragmentManager().beginTransaction()
                .add(so.ofo.labofo.R.id.home_tab_container, feed, "tab-kankan").commitNow();
        final int shareId = com.zenvevel.discovery.R.id.tv_share;
        assertTrue(Screens.waitFor(() -> feed.getView().findViewById(shareId) != null));
        feed.getView().findViewById(shareId).performClick();

        final int panelId = com.zenvevel.pandora.R.id.recycle_view;
        RecyclerView platforms = null;
        // The panel is picked out by its recycler view among all shown dialogs, since a sign-in
        // popup may be shown too. The last showing match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {   // the share panel, beside the sign-in popup
            if (dialog.isShowing() && dialog.findViewById(panelId) != null) {
                platforms = dialog.findViewById(panelId);
            }
        }
        final RecyclerView grid = platforms;
        // The panel offers five platforms, and the first is the WeChat entry.
        assertTrue(Screens.waitFor(() -> grid.getChildCount() == 5));
        grid.getChildAt(0).performClick();   // 微信
        assertTrue(Screens.waitFor(() -> backend.content().shareCount(id) == 1));
    }

    @Test
    public void tripIsSharedFromItsDetail() throws Exception {
        final BackendServer backend = TestBackend.get();
        String phone = "13500135004";
        TestBackend.logIn(phone);
        final String order = RideTest.openOrder(phone, "8800014");
        // The trip gets a path and is ended straight through the backend API, so the detail page
        // has a finished trip to share.
        post(backend, phone, "ofo/Api/path/upload/now", "ordernum", order, "path", "39.98,116.30;39.99,116.31");
        post(backend, phone, "ofo/Api/v2/end", "ordernum", order);
        OfoRouter.getInstance().route("order/detail").withString("extra_order_num", order).navigate();
        // The route only queues the detail activity, which is then started from the queued intent.
        final Activity detail = Screens.start(Screens.nextStarted(), 0);
        final int shareId = so.ofo.labofo.R.id.share_reise;
        // Share is clicked only after the plate shows and the button is enabled.
        assertTrue(Screens.waitFor(() -> Screens.texts(detail).toString().contains("8800014")
                && detail.findViewById(shareId).isEnabled()));
        detail.findViewById(shareId).performClick();

        assertTrue(Screens.waitFor(() -> panel() != null && panel().getChildCount() == 5));
        panel().getChildAt(0).performClick();   // 微信
        // One message is expected under this tag, naming the platform and the shared link.
        assertTrue(Screens.waitFor(() -> ShadowLog.getLogsForTag("umeng_socialize").size() == 1));
        String shared = ShadowLog.getLogsForTag("umeng_socialize").get(0).msg;
        // The key is read from the first http link in the message, and the shareOrder answer for
        // this order must contain it.
        String key = Uri.parse(shared.substring(shared.indexOf("http"))).getQueryParameter("key");
        assertTrue(shared.startsWith("share WEIXIN") && shared.contains("reise_share.html")
                && post(backend, phone, "ofo/Api/shareOrder", "ordernum", order).contains(key));
    }

    @Test
    public void textModeShareAfterTheShareCallSendsTheLink() throws Exception {
        TestBackend.logIn("13500135005");
        Activity home = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        // The sheet is built directly in text mode with the WeChat channel alone, so the panel
        // shows one entry.
        SocialShare.create().buildShareSheet("8800015", SocialShare.SHARE_TYPE_OTHER, "骑车", "免费骑",
                "http://img.example/free.png", "http://page.example/free.html", SocialShare.SHARE_MODE_TEXT,
                new int[]{SocialShare.SHARE_CHANNEL_WEIXIN}, home, new so.ofo.social.share.OnShareListener());

        assertTrue(Screens.waitFor(() -> panel() != null && panel().getChildCount() == 1));
        panel().getChildAt(0).performClick();   // 微信, after the share call the backend answers
        assertTrue(Screens.waitFor(() -> ShadowLog.getLogsForTag("umeng_socialize").size() == 1));
        // In text mode the shared message carries the page URL passed to buildShareSheet.
        assertTrue(ShadowLog.getLogsForTag("umeng_socialize").get(0).msg.contains("page.example/free.html"));
    }

    /**
     * Returns the recycler view of the first showing dialog that has one, or null while none is
     * shown, which the waits allow for.
     */
    private static RecyclerView panel() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(com.zenvevel.pandora.R.id.recycle_view) != null) {
                return dialog.findViewById(com.zenvevel.pandora.R.id.recycle_view);
            }
        }
        return null;
    }

    /**
     * form alternates name and value, so it needs an even count. The response body is returned as
     * text and the response is closed.
     */
    private static String post(BackendServer backend, String phone, String path, String... form) throws Exception {
        okhttp3.FormBody.Builder body = new okhttp3.FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + path).header("token", backend.tokenOf(phone)).post(body.build()).build()).execute()) {
            return r.body().string();
        }
    }
}
