package so.ofo.labofo.fragments.journey;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static so.ofo.labofo.fragments.journey.RideTest.endTrip;
import static so.ofo.labofo.fragments.journey.RideTest.openOrder;

/** Job F3, paying by WeChat: MainPresenter's auto-pay (payOrder(..., true)) is withheld by WeChat, which never pays. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get(); // before the Application reads its API hosts
    }

    /** With auto-pay on, the ended trip is paid by WeChat withholding, which never pays: the error and the bill show. */
    @Test
    public void autoPayByWeChatStaysUnpaid() throws Exception {
        final BackendServer backend = TestBackend.get();
        String phone = "13700137006";
        TestBackend.logIn(phone);
        backend.topUp(phone, 5f);
        backend.setAutoPay(phone, true);
        com.zenvevel.usercenter.UserModule.getInstance().fetchUserInfo().subscribe((u, e) -> { });
        assertTrue(Screens.waitFor(() -> com.zenvevel.usercenter.UserModule.getInstance().isAutoPay()));
        openOrder(phone, "8800006");
        backend.rideFor(phone, 40);
        final Activity screen = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("车牌号 8800006")));
        endTrip(screen);
        assertTrue(Screens.waitFor(() -> "微信支付未成功，请手动支付".equals(ShadowToast.getTextOfLatestToast())
                && Screens.texts(screen).contains("1.00")));
        assertTrue(backend.calls().contains("/ofo/Api/v2/pay"));
        assertEquals(5f, backend.balance(phone), 0f);
    }
}
