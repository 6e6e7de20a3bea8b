/*
 * Drives the wallet screens under Robolectric against the shared test backend. One test logs a
 * user in, credits the backend balance, starts the home screen and taps the wallet tab. It then
 * waits until both the wallet info request was made and the balance text is on screen. The other
 * starts the top-up screen, finds its bridged web view by walking the window's view tree, and
 * calls the bridge's payment handler directly. It expects a failure toast, no response callback
 * and an unchanged zero balance.
 */
package com.zenvevel.bm_wallet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;

import com.zenvevel.mobile.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.activities.wallet.PurchaseActivity;
import so.ofo.labofo.presenters.HomePresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job G1: the home screen's wallet tab, once tapped, shows the balance the backend holds for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class WalletTabTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get(); // before the Application reads its API hosts
    }

    @Test
    public void walletTabShowsBackendBalance() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137011");
        // The credit is made before the home screen starts, so the wallet request that the tab
        // click triggers already finds 12.5 on the backend.
        backend.topUp("13700137011", 12.5f);
        Intent home = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        final Activity screen = Screens.start(home, 0);
        ((ViewGroup) screen.findViewById(R.id.home_bottom_tabs)).getChildAt(HomePresenter.TAB_WALLET).performClick();
        // The request and the rendered text are awaited in one condition, because the balance can
        // only appear after the reply arrives.
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/v4/info/wallet")
                && Screens.texts(screen).contains("12.5")));
    }

    /** The top-up page's Alipay payment: Alipay answers not paid, so the failure shows and the balance stays. */
    @Test
    public void topUpByAlipayStaysUnpaid() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137012");
        Intent purchase = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), PurchaseActivity.class));
        Activity screen = Screens.start(purchase, 0);
        // A one-element array lets the lambda record the callback, since a lambda can only capture
        // effectively final locals.
        final boolean[] paid = new boolean[1];
        // The handler is reached through the bridge's name lookup and called by hand, just as the
        // page's script would call it.
        webView(screen.getWindow().getDecorView()).getHandler("aliPay")
                .handleRequest(new JSONObject().put("payInfo", "out_trade_no=TOPUP1&total_amount=10"), r -> paid[0] = true);
        assertTrue(Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("支付失败")));
        assertFalse(paid[0]);
        // This user was never credited, so the balance must still be exactly zero after the failed
        // payment.
        assertEquals(0f, backend.balance("13700137012"), 0f);
    }

    /**
     * Depth-first search that returns the first BridgeWebView in the tree, or null when there is
     * none; the caller dereferences the result directly, so a screen without one ends the test
     * with an exception.
     */
    private static BridgeWebView webView(View view) {
        if (view instanceof BridgeWebView) {
            return (BridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
