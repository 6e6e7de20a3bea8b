/*
 * Runs the push paths end to end inside Robolectric. The MQTT test starts an in-process broker on
 * a free loopback port, turns push on in the backend config and points the backend's gateway at
 * that broker. It feeds a device fix for the config request, logs in, and runs the MQTTPushService
 * start intent by hand. The backend then publishes until the notification appears, and the test
 * follows its tap through PushBridgeActivity. The Getui test feeds a message to the SDK's
 * receiveMessage and runs the intent service this starts. The last two tests build bridge intents
 * directly to check link pushes without and with a url.
 */
package com.zenvevel.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zenvevel.ofopush.service.GetuiIntentService;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.push.service.MQTTPushService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import backend.BackendServer;
import backend.PushRoutes;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.CommonWebViewActivity;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.utils.vendor.PushBridgeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job O1: with push open in the config, a login starts the MQTT push service, which asks the
 * backend's gateway for the broker and connects to it (an in-process broker on loopback); a
 * message the backend publishes for the user becomes a notification whose tap goes through
 * PushBridgeActivity to its target. A Getui message (through the SDK stand-in) takes the same way
 * from GetuiIntentService on.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttPushTest {

    /** OfoPushModule shows every push under this one id. */
    private static final int PUSH_NOTIFICATION = 20160402;

    /**
     * Simulates a GPS fix at the given lat/lng with 8 m accuracy and both timestamps set to now;
     * pending location requests receive it.
     */
    private static void deviceFix(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The backend first: the app reads its API host setting when it starts. */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    @Test
    public void messageOnBrokerBecomesNotificationThatOpensHome() throws Exception {
        // The broker listens only after startServer, and is stopped in the finally block so a
        // failing test does not leave it bound.
        Server broker = new Server();
        Properties p = new Properties();
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed by
        // try-with-resources so the broker can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        p.setProperty("host", host);
        p.setProperty("port", String.valueOf(port));
        // No websocket listener and in-memory state only; anonymous clients are allowed so the app
        // can connect without credentials.
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        broker.startServer(new MemoryConfig(p));
        try {
            final BackendServer backend = TestBackend.get();
            JsonObject push = new JsonObject();
            push.addProperty("open", true);
            backend.setConfig("push", push);
            // The gateway is told to hand out the broker's loopback host and port.
            backend.push().setBroker(host, port);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
            PandoraModule.getOfoConfigModule().fetchConfig();
            deviceFix(30.2741, 120.1551); // the config request is keyed on the position
            // Fetching the config is asynchronous, so the MQTT flag is polled until it turns on.
            assertTrue(Screens.waitFor(() -> PandoraModule.getOfoConfigModule().isMqttEnabled()));

            TestBackend.logIn("13500135000");
            Application app = RuntimeEnvironment.getApplication();
            // Drains started services until MQTTPushService's intent turns up, because other
            // services may be started before it.
            final Intent[] service = new Intent[1];
            assertTrue(Screens.waitFor(() -> {
                Intent next = shadowOf(app).getNextStartedService();
                if (next != null && next.getComponent() != null
                        && MQTTPushService.class.getName().equals(next.getComponent().getClassName())) {
                    service[0] = next;
                }
                return service[0] != null;
            }));
            // Robolectric does not run started services itself, so the service is built, created
            // and given one start command by hand.
            Robolectric.buildService(MQTTPushService.class, service[0]).create().startCommand(0, 1);
            // Waits both for the gateway request and for a client connected to the broker.
            assertTrue(Screens.waitFor(() -> backend.calls().contains(PushRoutes.GATEWAY_PATH)
                    && !broker.listConnectedClients().isEmpty()));

            JsonObject message = new JsonObject();
            message.addProperty("id", "p1");
            message.addProperty("type", "app");
            message.addProperty("title", "骑行提醒");
            message.addProperty("content", "你的优惠券已到账");
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // the app subscribes right after connecting: send again until it is there (one msgId, shown once)
            for (int i = 0; i < 5 && shadowOf(nm).getNotification(PUSH_NOTIFICATION) == null; i++) {
                // sendPush must report success on every round; the loop stops after five rounds or
                // as soon as the notification exists.
                assertTrue(backend.push().sendPush("13500135000", "m-1", message));
                Screens.waitFor(() -> shadowOf(nm).getNotification(PUSH_NOTIFICATION) != null);
            }
            Notification shown = shadowOf(nm).getNotification(PUSH_NOTIFICATION);
            assertNotNull(shown);
            assertEquals("你的优惠券已到账", shadowOf(shown).getContentText().toString());

            // getSavedIntent returns the intent inside the PendingIntent without sending it.
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(PushBridgeActivity.class.getName(), tap.getComponent().getClassName());
            // the bridge routes an "app" push home and finishes; ARouter starts it from the
            // Application it was set up with, which a JVM running several tests keeps from the first
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"),
                    "mContext", app);
            // The tap on an "app" push must end on HomeActivity.
            assertEquals(HomeActivity.class, Screens.start(tap, 1).getClass());
        } finally {
            broker.stopServer();
        }
    }

    /** What the Getui SDK does with a pass-through message: starts the registered intent service with it. */
    static void getui(JsonObject payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PushManager.getInstance().receiveMessage(app, new GTTransmitMessage("app", "task", "m",
                payload.toString().getBytes("UTF-8"), app.getPackageName(), "cid")));
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null
                && !GetuiIntentService.class.getName().equals(next.getComponent().getClassName())) {
        }
        assertNotNull(next);
        Robolectric.buildService(GetuiIntentService.class, next).create().startCommand(0, 1);
    }

    @Test
    public void getuiMessageBecomesNotificationThatOpensLink() throws Exception {
        JsonObject message = new JsonObject();
        // msgId sits at the top level beside the fields the notification uses.
        message.addProperty("msgId", "g-1");
        message.addProperty("id", "g1");
        message.addProperty("type", "link");
        message.addProperty("url", "https://example.test/news");
        message.addProperty("title", "新闻");
        message.addProperty("content", "今日骑行新闻");
        getui(message);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Screens.waitFor(() -> shadowOf(nm).getNotification(PUSH_NOTIFICATION) != null));
        Notification shown = shadowOf(nm).getNotification(PUSH_NOTIFICATION);
        assertEquals("今日骑行新闻", shadowOf(shown).getContentText().toString());

        // the bridge opens a "link" push as a web page and finishes
        Robolectric.buildActivity(PushBridgeActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        // Setting up the bridge with the saved tap intent starts the web page; its url must arrive
        // in EXTRA_COMMON_WEBVIEW_URL.
        Intent page = Screens.nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.test/news", page.getStringExtra("EXTRA_COMMON_WEBVIEW_URL"));
    }

    @Test
    public void linkPushWithoutUrlJustClosesTheBridge() {
        // With a null url the bridge must be finishing right after setup.
        Intent tap = PushBridgeActivity.getStartIntent(RuntimeEnvironment.getApplication(), "link", null, "新闻", "g2", "PUSH_GETUI");
        assertTrue(Robolectric.buildActivity(PushBridgeActivity.class, tap).setup().get().isFinishing());
    }

    @Test
    public void linkPushOpensTheWebPageInANewTask() throws Exception {
        Intent tap = PushBridgeActivity.getStartIntent(RuntimeEnvironment.getApplication(), "link",
                "https://example.test/news", "新闻", "g3", "PUSH_GETUI");
        Robolectric.buildActivity(PushBridgeActivity.class, tap).setup();
        Intent page = Screens.nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web page must be started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
