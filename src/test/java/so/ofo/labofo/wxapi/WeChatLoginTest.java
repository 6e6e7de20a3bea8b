package so.ofo.labofo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenvevel.login.ui.LoginManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.LoginByPhoneActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job B3: WeChat answers the app's sign-in request at WXEntryActivity; the app trades the code at WeChat's
 * sign-in web API (served by the backend stand-in) and logs in with loginByWechat.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    @Before
    public void loggedOut() {
        LoginManager.getInstance().clearLoginData();
    }

    @Test
    public void boundWeChatAccountLogsIn() throws Exception {
        String phone = "13800138030";
        TestBackend.logIn(phone);
        answerFromWeChat("union-b3-1", "Wei");          // logged in: binds the account to the phone
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/bindWechat")));
        LoginManager.getInstance().clearLoginData();

        answerFromWeChat("union-b3-1", "Wei");
        Intent home = Screens.nextStarted();
        assertNotNull(home);
        assertTrue(backend.calls().contains("/sns/userinfo"));
        assertEquals(backend.tokenOf(phone), LoginManager.getInstance().getToken());
    }

    @Test
    public void newWeChatAccountGoesOnToPhoneLogin() throws Exception {
        answerFromWeChat("union-b3-2", "Xin");
        Intent next = Screens.nextStarted();
        assertEquals(LoginByPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("union-b3-2", next.getStringExtra("WX_UNION_ID_STRING_INTENT_EXTRA"));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    /** What the WeChat app does once the user agrees: it opens WXEntryActivity with a one-time code. */
    private static Activity answerFromWeChat(String unionid, String nickname) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = backend.wechat().issueAuthCode(unionid, nickname);
        resp.lang = "zh_CN";
        return answer(resp, WXEntryActivity.class);
    }

    /** WeChat's answer as the WeChat app sends it: the response's bundle in an intent that starts the entry screen. */
    public static <T extends Activity> T answer(BaseResp resp, Class<T> entry) throws Exception {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent fromWeChat = Screens.nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(entry, fromWeChat).setup().get();
    }
}
