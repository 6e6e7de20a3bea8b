/*
 * Drives the message centre end to end against the in-process test backend. Each test logs a user
 * in and seeds that user's notices on the backend, and one test also seeds a feed ad. It then
 * navigates the "notice" route, starts the activity the route asked for and polls the texts on
 * screen. Each test logs in with a different phone number.
 */
package com.zenvevel.messagecenter;

import android.app.Activity;

import com.zenvevel.messagecenter.ui.MessageCenterActivity;
import com.zenvevel.route.OfoRouter;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job J1: the "notice" route opens the message centre, which lists the notices the backend holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Set once per class in startBackend and shared by both tests.
     */
    private static BackendServer backend;

    /** Before the Application starts: the app reads the API host setting once, when it sets itself up. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    @Test
    public void noticeRouteListsTheUsersNotices() throws Exception {
        String phone = "13600136001";
        TestBackend.logIn(phone);
        backend.addNotice(phone, "停车提醒", "请把车停在停车区");
        // navigate() only asks for the activity; Screens.nextStarted picks up that intent and
        // Screens.start brings the screen up.
        OfoRouter.getInstance().route("notice").navigate();
        final Activity screen = Screens.start(Screens.nextStarted(), 0);
        assertEquals(MessageCenterActivity.class, screen.getClass());
        // The list fills asynchronously, so the text is polled with waitFor instead of being read
        // once.
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("停车提醒")));
        // Confirms the notices came from a request to the backend's notice endpoint.
        assertTrue(backend.calls().contains("/ofo/Api/notice"));
    }

    @Test
    public void adAtPositionZeroIsShownAboveTheNotices() throws Exception {
        String phone = "13600136002";
        TestBackend.logIn(phone);
        backend.addNotice(phone, "还车提醒", "请在运营区内还车");
        // The ad goes on the "message" feed at position 0, so it is expected to be listed before
        // the notice.
        backend.content().addFeedAd("message", "新人骑行卡", "https://example.com/card", 0);
        OfoRouter.getInstance().route("notice").navigate();
        final Activity screen = Screens.start(Screens.nextStarted(), 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("还车提醒")
                && Screens.texts(screen).contains("新人骑行卡")));
        List<String> texts = Screens.texts(screen);
        // Both texts are known to be present from the wait above, so neither indexOf returns -1
        // here.
        assertTrue(texts.indexOf("新人骑行卡") < texts.indexOf("还车提醒"));
    }
}
