package so.ofo.labofo.fragments.journey;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.activities.wallet.DepositActivity;
import so.ofo.labofo.wxapi.WX;
import so.ofo.labofo.wxapi.WeChatLoginTest;
import so.ofo.labofo.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static so.ofo.labofo.fragments.journey.RideTest.endTrip;
import static so.ofo.labofo.fragments.journey.RideTest.openOrder;

/** Job F3, paying by WeChat: MainPresenter's auto-pay (payOrder(..., true)) is withheld by WeChat, which never pays; a pay result comes back at WXPayEntryActivity. */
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

    /** WeChat's pay result at WXPayEntryActivity: a cancelled deposit pay shows 已取消 and leaves the screen; a paid one closes it. */
    @Test
    public void weChatPayResultReachesTheDepositScreen() throws Exception {
        TestBackend.logIn("13700137007");
        Activity deposit = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), DepositActivity.class)), 0);
        weChatAnswersPay(deposit, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(deposit.isFinishing());
        weChatAnswersPay(deposit, BaseResp.ErrCode.ERR_OK);
        assertTrue(deposit.isFinishing());
    }

    /**
     * Taps pay and plays WeChat (installed here: the SDK's API says so and takes the pay request in WeChat's place):
     * the request's extData, kept by WX as its callback's key, comes back in a PayResp that WeChat starts
     * WXPayEntryActivity with.
     */
    private static void weChatAnswersPay(Activity deposit, int errCode) throws Exception {
        Field api = WX.class.getDeclaredField("api");
        api.setAccessible(true);
        final IWXAPI real = WX.getInstance().getApi();
        final List<PayReq> sent = new CopyOnWriteArrayList<PayReq>();
        api.set(WX.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("isWXAppInstalled")) {
                        return true;
                    }
                    if (method.getName().equals("sendReq") && args[0] instanceof PayReq) {
                        return sent.add((PayReq) args[0]);
                    }
                    return method.invoke(real, args);
                }));
        try {
            deposit.findViewById(R.id.do_deposit_btn).performClick();
            assertTrue(Screens.waitFor(() -> !sent.isEmpty()));
        } finally {
            api.set(WX.getInstance(), real);
        }
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = sent.get(0).extData;
        WeChatLoginTest.answer(resp, WXPayEntryActivity.class);
    }
}
