package com.selvania.analytics.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.utils.vendor.PushBridgeActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job U1: a tracked click (tapping a push opens PushBridgeActivity, which tracks it) is stored by
 * SelvaNia, which gets its server id from the collecting service and then uploads the event to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelvaNiaTest {

    /** The backend first: the app reads its API host setting when it starts. */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    @Test
    public void trackedClickIsSentToTheCollectingService() throws Exception {
        final BackendServer backend = TestBackend.get();
        Context app = RuntimeEnvironment.getApplication();
        // on Wi-Fi the SDK uploads at once instead of after its flush interval
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        Screens.start(PushBridgeActivity.getStartIntent(app, null, null, "t", "push-77", "PUSH_GETUI"), 0);
        assertTrue(Screens.waitFor(() -> {
            for (JsonObject e : backend.push().trackedEvents()) {
                JsonObject props = e.getAsJsonObject("properties");
                if ("推送点击".equals(e.get("event").getAsString()) && props.has("Click")
                        && "push-77".equals(props.get("Click").getAsString())) {
                    return true;
                }
            }
            return false;
        }));
        assertTrue(backend.calls().contains("/selvania/v1/suid"));
    }
}
