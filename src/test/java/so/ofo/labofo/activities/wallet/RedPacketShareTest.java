/*
 * A Robolectric test checks that paying for a ride that earned red packets leads to the red packet
 * page, and that the page's share reaches the sharing SDK. The backend is given a balance, an open
 * order, a ride length and packets for the next ride. The trip is ended on the home screen through
 * RideTest's helpers, and the pay tap must start RedPacketGeneratedActivity. That activity is
 * built by hand. Its JavaScript interface's share method is invoked, the first target in the share
 * dialog is tapped, and the share is read back from the log.
 */
package so.ofo.labofo.activities.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.activities.RedPacketGeneratedActivity;
import so.ofo.labofo.fragments.journey.RideTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job G2: a paid ride that earned red packets opens the share page (route red-package); its share goes out. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketShareTest {

    @Test
    public void paidRideSharesItsRedPackets() throws Exception {
        final BackendServer backend = TestBackend.get();
        String phone = "13700137061";
        TestBackend.logIn(phone);
        // The top-up lets the ride be paid from the balance; with 40 minutes ridden, RideTest
        // expects a bill of 1.00.
        backend.topUp(phone, 5f);
        RideTest.openOrder(phone, "8800061");
        backend.rideFor(phone, 40);
        backend.givePacketsForNextRide(phone, 3);
        final Activity home = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("车牌号 8800061")));
        RideTest.endTrip(home);
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("1.00")));
        home.findViewById(R.id.btn_start_pay).performClick();

        // Robolectric only records the activity the pay tap asked for, so the intent is taken here
        // and started by the test.
        Intent shown = Screens.nextStarted();
        assertEquals(RedPacketGeneratedActivity.class.getName(), shown.getComponent().getClassName());
        Activity packet = Screens.start(shown, 0);
        WebView web = Screens.find(packet.getWindow().getDecorView(), WebView.class);
        // The loaded URL must carry from=native.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("from=native"));
        // the page's share button calls window.ofoResponse.share()
        Object page = shadowOf(web).getJavascriptInterface("ofoResponse");
        // getMethod finds only public methods; setAccessible lets invoke reach share even when the
        // interface's class is not public.
        java.lang.reflect.Method share = page.getClass().getMethod("share");
        share.setAccessible(true);
        share.invoke(page);
        // The share panel is the RecyclerView in a showing dialog; the test waits until it holds
        // five share targets.
        assertTrue(Screens.waitFor(() -> panel() != null && panel().getChildCount() == 5));
        panel().getChildAt(0).performClick();   // 微信
        // Exactly one entry under the log tag means one share was sent; its message must name the
        // WEIXIN target and the share page.
        assertTrue(Screens.waitFor(() -> ShadowLog.getLogsForTag("umeng_socialize").size() == 1));
        String sent = ShadowLog.getLogsForTag("umeng_socialize").get(0).msg;
        assertTrue(sent, sent.startsWith("share WEIXIN") && sent.contains("campaign_sharepacket.html"));
    }

    /**
     * Scans every dialog shown so far and returns the list of the first one still showing that
     * contains it, or null; each call rescans, so waitFor sees the panel once it appears.
     */
    private static RecyclerView panel() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(com.zenvevel.pandora.R.id.recycle_view) != null) {
                return dialog.findViewById(com.zenvevel.pandora.R.id.recycle_view);
            }
        }
        return null;
    }
}
