package com.zenvevel.login.ui.qqapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.tauth.Tencent;
import com.zenvevel.login.ui.LoginActivity;
import com.zenvevel.login.ui.LoginManager;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job B3: a QQ account bound to a phone logs in from the login screen's QQ button. */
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
        LoginManager.getInstance().clearLoginData();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        Activity login = Screens.start(new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), EntryActivity.class)), 3);
        assertEquals(LoginActivity.class, login.getClass());
        login.findViewById(R.id.tv_qq).performClick();
        Intent entry = Screens.nextStarted();
        assertEquals(QQEntryActivity.class.getName(), entry.getComponent().getClassName());
        Activity qqEntry = Robolectric.buildActivity(QQEntryActivity.class, entry).setup().get();

        Intent ask = Screens.nextStarted(); // the QQ app is asked to authorize; it answers
        assertEquals("com.tencent.mobileqq", ask.getPackage());
        shadowOf(qqEntry).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(Tencent.EXTRA_RESPONSE, "{\"openid\":\"qq-open-1\",\"access_token\":\"qq-at-1\"}"));

        Intent home = Screens.nextStarted();
        assertNotNull(backend.calls() + " " + Screens.texts(qqEntry), home);
        assertTrue(backend.calls().contains("/ofo/Api/v3/loginByQQ"));
        assertEquals(backend.tokenOf(phone), LoginManager.getInstance().getToken());
    }
}
