/*
 * Follows the Xiaomi vendor channel from registration to notification. After login the test waits
 * for the login module's user info, sets the manufacturer to Xiaomi and calls
 * VendorPushManager.init. It then polls the backend's recorded push devices for this user's cid. A
 * pass-through message built as JSON is handed to the app's MiPush receiver, and the test waits
 * for the shared push notification id to show the message content.
 */
package com.zenvevel.ofopush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zenvevel.ofopush.core.receiver.OfoMiuiPushReceiver;
import com.zenvevel.pandora.PandoraModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job O1, vendor channels: on a Xiaomi phone VendorPushManager's registration gets a MiPush token,
 * which goes to the backend with the user's cid; a message the Xiaomi service passes through goes
 * by the vendor broadcast to OfoPushReceiver and becomes the push notification.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    @Test
    public void xiaomiTokenReachesBackendAndItsMessageIsShown() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135004");
        // User info arrives asynchronously after login; reading cid before it is set would throw
        // on the null user info.
        assertTrue(Screens.waitFor(() -> PandoraModule.getLoginModule().getUserInfo() != null));
        final String cid = PandoraModule.getLoginModule().getUserInfo().cid;
        Application app = RuntimeEnvironment.getApplication();
        // The manufacturer is set before init, because the test expects the Xiaomi registration
        // path to be the one taken.
        ShadowBuild.setManufacturer("Xiaomi");
        VendorPushManager.init(app);
        // A matching device must carry this user's cid, deviceType 3 and a non-empty registerId.
        // d.has("cid") skips records without a cid, so get("cid") is never called on them.
        assertTrue(Screens.waitFor(() -> backend.pushDevices().stream().anyMatch(d -> d.has("cid")
                && cid.equals(d.get("cid").getAsString()) && d.get("deviceType").getAsInt() == 3
                && !d.get("registerId").getAsString().isEmpty())));

        // msgData holds the fields the notification is built from; msgId and msgChannel wrap it in
        // the outer object.
        JsonObject data = new JsonObject();
        data.addProperty("id", "x1");
        data.addProperty("type", "app");
        data.addProperty("title", "小米通道");
        data.addProperty("content", "厂商通道消息");
        JsonObject message = new JsonObject();
        message.addProperty("msgId", "xm-1");
        message.addProperty("msgChannel", "XIAOMI");
        message.add("msgData", data);
        new OfoMiuiPushReceiver().onReceivePassThroughMessage(app, new MiPushMessage(message.toString()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same notification id that MqttPushTest names PUSH_NOTIFICATION.
        assertTrue(Screens.waitFor(() -> shadowOf(nm).getNotification(20160402) != null));
        Notification shown = shadowOf(nm).getNotification(20160402);
        assertEquals("厂商通道消息", shadowOf(shown).getContentText().toString());
    }
}
