package so.ofo.labofo.activities.finance;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.zenvevel.usercenter.UserModule;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.about.PrivilegeIndexActivity;
import so.ofo.labofo.utils.model.UserStatus;
import so.ofo.labofo.views.WebViewWithProgressBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job I4, claim: the privileges' claim entry opens the claim page; the code its script hands over opens the bill with
 * the backend's fee for it; paying by WeChat (after the refused pay without a choice) opens the backend's deposit trade
 * with that code, which stays unpaid (no payment stand-in pays), so the bill stays. Once the backend has the trade
 * paid, the user is adopted and the claim entry opens the adoption, ending a year on.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceClaimTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    @Test
    public void claimCodeOpensBillAndDepositWithItAndAPaidClaimAdopts() throws Exception {
        final BackendServer backend = TestBackend.get();
        backend.finance().addFrCode("FR2017", 199);
        TestBackend.logIn("13700137091");
        Activity privileges = Robolectric.buildActivity(PrivilegeIndexActivity.class, new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), PrivilegeIndexActivity.class))).setup().get();
        privileges.findViewById(R.id.goClaim).performClick();
        Activity pre = Robolectric.buildActivity(FinancePreClaimActivity.class, Screens.nextStarted()).setup().get();
        // what the claim page's ofoRequest.code() does: hand its code to the screen's bridge
        WebViewWithProgressBar web = (WebViewWithProgressBar) pre.findViewById(R.id.pre_claim_webview);
        Object bridge = shadowOf(web.getWebView()).getJavascriptInterface("ofoResponse");
        Method code = bridge.getClass().getMethod("code", String.class);
        code.setAccessible(true);
        code.invoke(bridge, "FR2017");

        Intent next = Screens.nextStarted();
        assertEquals(FinanceClaimBillActivity.class.getName(), next.getComponent().getClassName());
        final Activity bill = Robolectric.buildActivity(FinanceClaimBillActivity.class, next).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(bill).contains("¥199.00")));
        bill.findViewById(R.id.main_action_button).performClick();
        assertEquals(bill.getString(R.string.choose_payment_method_first), ShadowToast.getTextOfLatestToast());
        bill.findViewById(R.id.radioButtonWeChatPay).performClick();
        bill.findViewById(R.id.main_action_button).performClick();
        assertTrue(Screens.waitFor(() -> backend.finance().claimCodes("13700137091").contains("FR2017")));
        assertFalse(bill.isFinishing());

        // the payment notice confirms the trade: the user is adopted, and the claim entry shows the adoption instead
        backend.payDeposit("13700137091");
        UserModule.getInstance().fetchUserInfo().subscribe(); // as the user tab does
        assertTrue(Screens.waitFor(() -> new UserStatus(UserModule.getInstance().getCachedUser()).isAdopted()));
        privileges.findViewById(R.id.goClaim).performClick();
        Robolectric.buildActivity(FinancePreClaimActivity.class, Screens.nextStarted()).setup();
        Intent adoption = Screens.nextStarted();
        assertEquals(ClaimTestimonialActivity.class.getName(), adoption.getComponent().getClassName());
        final Activity claim = Robolectric.buildActivity(ClaimTestimonialActivity.class, adoption).setup().get();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        String until = claim.getString(R.string.expired_days, new SimpleDateFormat("yyyy.MM.dd").format(end.getTime()));
        assertTrue(Screens.waitFor(() -> Screens.texts(claim).contains(until)));
    }

    @Test
    public void aLinkToAPageOffTheClaimHostTakesTheBridgesAway() throws Exception {
        TestBackend.logIn("13700137092");
        Activity pre = Robolectric.buildActivity(FinancePreClaimActivity.class).setup().get();
        WebViewWithProgressBar web = (WebViewWithProgressBar) pre.findViewById(R.id.pre_claim_webview);
        assertNotNull(shadowOf(web.getWebView()).getJavascriptInterface("ofoGlobals"));
        // the claim page follows a link to a blank page
        shadowOf(web.getWebView()).getWebViewClient().shouldOverrideUrlLoading(web.getWebView(), "about:blank");
        assertNull(shadowOf(web.getWebView()).getJavascriptInterface("ofoGlobals"));
        assertNull(shadowOf(web.getWebView()).getJavascriptInterface("ofoResponse"));
    }
}
