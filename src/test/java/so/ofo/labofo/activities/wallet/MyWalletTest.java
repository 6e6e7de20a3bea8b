/*
 * Tests the wallet screens against the backend's balance and deposit state. The card overview is
 * reached from the home's wallet tab, through its route and as a directly built activity. The
 * older wallet screen is reached through a deep link. Each test logs in its own number, funds or
 * pays the deposit through backend helpers or the deposit screen, then polls the screens' texts,
 * view visibility and started intents.
 */
package so.ofo.labofo.activities.wallet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.presenters.HomePresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job G1: the wallet tab's manager icon opens the card overview, which shows the backend's balance and deposit state. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {

    /**
     * Creates the shared backend before the app, so the Application reads its API hosts from it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get(); // before the Application reads its API hosts
    }

    @Test
    public void managerIconOpensCardsWithBalanceAndDeposit() throws Exception {
        final BackendServer backend = TestBackend.get();
        String phone = "13700137045";
        TestBackend.logIn(phone);
        // The topped-up 8.5 is expected on the card overview as 8.5 with the currency label.
        backend.topUp(phone, 8.5f);
        final Activity home = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        ((ViewGroup) home.findViewById(R.id.home_bottom_tabs)).getChildAt(HomePresenter.TAB_WALLET).performClick();
        // the tab's icon has its link once the wallet page config (webpage/wallet) has arrived
        assertTrue(Screens.waitFor(() -> {
            // The icon may not exist yet or may not have its link yet, so each poll tries the
            // click again. Peeking leaves the started intent queued for the nextStarted call
            // below.
            View manager = home.findViewById(R.id.iv_wallet_manager);
            if (manager != null) {
                manager.performClick();
            }
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }));
        Intent opened = Screens.nextStarted();
        assertEquals(MyWalletActivity.class.getName(), opened.getComponent().getClassName());
        final Activity wallet = Screens.start(opened, 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(wallet).contains("8.5 元")
                && Screens.texts(wallet).contains("未交押金")));
        // The overview's figures come from the v4 wallet info call.
        assertTrue(backend.calls().contains("/ofo/Api/v4/info/wallet"));
    }

    /** After a paid deposit the deposit card opens the deposit page, and the card package card its page, on the backend. */
    @Test
    public void depositAndCardPackagePagesAreOnTheBackend() throws Exception {
        final BackendServer backend = TestBackend.get();
        String phone = "13700137047";
        TestBackend.logIn(phone);
        // The deposit is paid through the deposit screen, so the backend holds a paid deposit
        // before the wallet opens.
        Screens.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), DepositActivity.class)), 0)
                .findViewById(R.id.do_deposit_btn).performClick();
        assertTrue(Screens.waitFor(() -> backend.payDeposit(phone) != null));
        // Opens the card overview by its route name, not by its class.
        com.zenvevel.route.OfoRouter.getInstance().route("my-wallet").navigate();
        final Activity wallet = Screens.start(Screens.nextStarted(), 0);
        // The card package card only counts once it is visible, which happens after the
        // paid-deposit state has arrived.
        assertTrue(Screens.waitFor(() -> Screens.texts(wallet).contains("已交押金")
                && wallet.findViewById(R.id.ll_card_package_card).getVisibility() == View.VISIBLE));
        // Each card opens the common web view on a static page served under the backend's base
        // URL.
        wallet.findViewById(R.id.ll_money_card).performClick();
        assertTrue(Screens.nextStarted().getStringExtra("EXTRA_COMMON_WEBVIEW_URL").startsWith(backend.baseUrl() + "ofo/static/foregift.html?"));
        wallet.findViewById(R.id.ll_card_package_card).performClick();
        assertTrue(Screens.nextStarted().getStringExtra("EXTRA_COMMON_WEBVIEW_URL").startsWith(backend.baseUrl() + "ofo/static/card_package.html?"));
    }

    /** Back on the card overview after paying the deposit, the card reads paid and its to-deposit mark is gone. */
    @Test
    public void paidDepositHidesToDepositMark() throws Exception {
        final BackendServer backend = TestBackend.get();
        String phone = "13700137048";
        TestBackend.logIn(phone);
        // The controller is kept so the same activity instance can be paused and resumed later.
        final ActivityController<MyWalletActivity> cards = Robolectric.buildActivity(MyWalletActivity.class).setup();
        // Before any deposit, the to-deposit mark must be showing, otherwise the check at the end
        // proves nothing.
        assertTrue(Screens.waitFor(() -> cards.get().findViewById(R.id.iv_money_tip).getVisibility() == View.VISIBLE));
        Screens.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), DepositActivity.class)), 0)
                .findViewById(R.id.do_deposit_btn).performClick();
        assertTrue(Screens.waitFor(() -> backend.payDeposit(phone) != null));
        // Pausing and resuming the same instance stands in for returning to it, which is when it
        // reloads the deposit state.
        cards.pause().resume();
        assertTrue(Screens.waitFor(() -> Screens.texts(cards.get()).contains("已交押金")));
        assertEquals(View.GONE, cards.get().findViewById(R.id.iv_money_tip).getVisibility());
    }

    /** The deep link ofoapp://x/wallet opens the older wallet screen with the user's balance and the deposit entry. */
    @Test
    public void deepLinkOpensOlderWallet() throws Exception {
        final BackendServer backend = TestBackend.get();
        String phone = "13700137046";
        TestBackend.logIn(phone);
        backend.topUp(phone, 6.5f);
        // The deep link is sent to the deeplink activity explicitly. Starting it through Screens
        // must land on the older wallet screen.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("ofoapp://x/wallet")).setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), so.ofo.labofo.activities.DeeplinkActivity.class));
        final Activity wallet = Screens.start(link, 1);
        assertEquals(WalletActivity.class, wallet.getClass());
        // The older screen shows the balance without the currency label, alongside the deposit
        // entry text.
        assertTrue(Screens.waitFor(() -> Screens.texts(wallet).contains("6.5")
                && Screens.texts(wallet).contains("点击交押金")));
    }
}
