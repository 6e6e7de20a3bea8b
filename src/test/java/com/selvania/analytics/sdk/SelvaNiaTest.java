package com.selvania.analytics.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.db.model.PageEvent;
import com.getui.gs.ias.db.table.PageEventDao;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.utils.vendor.PushBridgeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job U1: a tracked click (tapping a push opens PushBridgeActivity, which tracks it) is stored by
 * SelvaNia, which gets its server id from the collecting service and then uploads the event to it; a page visit
 * that Getui statistics stores reads back with the app's channel and version.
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

    @Test
    public void storedPageEventKeepsItsChannelAndVersion() {
        AppConfig.context = RuntimeEnvironment.getApplication();
        AppConfig.channel = "huawei";
        AppConfig.appVersion = "4.2.0";
        PageEvent event = new PageEvent();
        event.setPageName("HomeActivity");
        event.setEnterTime(1000L);
        event.setExitTime(2000L);
        event.setExit("0");
        PageEventDao dao = PageEventDao.getInstance();
        assertTrue(dao.saveEvent(event));
        List<PageEvent> read = dao.queryEvents(5000L, 10, dao.getLastGroupKeys());
        assertEquals(1, read.size());
        assertEquals("huawei", read.get(0).getChannel());
        assertEquals("4.2.0", read.get(0).getVersion());
    }
}
