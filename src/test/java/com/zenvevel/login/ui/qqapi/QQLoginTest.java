package com.zenvevel.login.ui.qqapi;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.tencent.tauth.Tencent;
import com.zenvevel.login.ui.LoginActivity;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.LoginTest;
import com.zenvevel.login.ui.SmsVerifyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.EntryActivity;
import so.ofo.labofo.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B2, B3: a logged-out start gathers one-key data; QQ accounts log in from the login screen's QQ button. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get(); // before the app starts: it reads the API host then
    }

    @Test
    public void boundQqAccountLogsIn() throws Exception {
        String phone = "13800138030";
        backend.bindQQ("qq-open-1", phone);
        Activity login = startLoggedOut();
        Intent home = qqLogin(login, "qq-open-1");
        assertNotNull(backend.calls().toString(), home);
        assertTrue(backend.calls().contains("/ofo/Api/v3/loginByQQ"));
        assertEquals(backend.tokenOf(phone), LoginManager.getInstance().getToken());
    }

    /** A QQ account no phone has: its SMS login binds it, and its next QQ login goes home. */
    @Test
    public void newQqAccountBindsThroughSmsLogin() throws Exception {
        String phone = "13800138031";
        Activity login = startLoggedOut();
        Intent phoneLogin = qqLogin(login, "qq-open-2"); // 80006: not registered
        assertEquals(LoginActivity.class.getName(), phoneLogin.getComponent().getClassName());
        Activity second = Robolectric.buildActivity(LoginActivity.class, phoneLogin).setup().get();
        ((EditText) second.findViewById(R.id.et_phone)).setText(phone);
        second.findViewById(R.id.tv_get_code).performClick();
        Activity verify = Robolectric.buildActivity(SmsVerifyActivity.class, Screens.nextStarted()).setup().get();
        LoginTest.typeCode(verify, backend.lastSmsCode(phone));
        verify.findViewById(R.id.tv_login).performClick();
        assertNotNull(Screens.nextStarted());

        LoginManager.getInstance().clearLoginData();
        Intent home = qqLogin(login, "qq-open-2");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(backend.tokenOf(phone), LoginManager.getInstance().getToken());
    }

    /** Job B2: home opened logged out gathers the carrier SDKs' one-key data; they refuse, so login shows phone login. */
    @Test
    public void loggedOutHomeGathersOneKeyDataForLogin() throws Exception {
        LoginManager.getInstance().clearLoginData();
        Activity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class), 1);
        assertEquals(LoginActivity.class, login.getClass());
        // the carrier SDKs are asked only once the phone state may be read
        assertEquals(PackageManager.PERMISSION_GRANTED, login.checkSelfPermission(Manifest.permission.READ_PHONE_STATE));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_original_login).getVisibility());
    }

    private static Activity startLoggedOut() throws Exception {
        LoginManager.getInstance().clearLoginData();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity login = Screens.start(new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), EntryActivity.class)), 3);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** Taps QQ on the login screen and has the QQ app authorize the open id; gives the screen opened next. */
    private static Intent qqLogin(Activity login, String openId) throws Exception {
        login.findViewById(R.id.tv_qq).performClick();
        Intent entry = Screens.nextStarted();
        assertEquals(QQEntryActivity.class.getName(), entry.getComponent().getClassName());
        Activity qqEntry = Robolectric.buildActivity(QQEntryActivity.class, entry).setup().get();

        Intent ask = Screens.nextStarted(); // the QQ app is asked to authorize; it answers
        assertEquals("com.tencent.mobileqq", ask.getPackage());
        shadowOf(qqEntry).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(Tencent.EXTRA_RESPONSE, "{\"openid\":\"" + openId + "\",\"access_token\":\"qq-at\"}"));
        return Screens.nextStarted();
    }
}
