package com.zenvevel.game;

import android.app.Activity;
import android.webkit.WebView;

import com.youzan.androidsdk.basic.YouzanBrowser;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.youzan.activityes.YouzanMallActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job K2: the game entry downloads the game package and opens it; the Youzan entry signs the user in to the mall. */
@RunWith(RobolectricTestRunner.class)
public class GameAndMallTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    @Test
    public void gameAndMallEntriesOpenTheirScreens() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135002");
        backend.content().publishGame("7", "<html><body>小游戏 7</body></html>", false);

        OfoRouter.getInstance().route("game-home").navigate();
        Activity game = Screens.start(Screens.nextStarted(), 0);
        assertEquals(GameHomeActivity.class, game.getClass());
        final WebView web = Screens.find(game.getWindow().getDecorView(), WebView.class);
        assertTrue(Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file://") && page.endsWith("index.html"));
        assertTrue(new File(page.substring("file://".length())).isFile());
        assertTrue(backend.calls().contains("/angel/v2/download"));

        OfoRouter.getInstance().route("YZBusiness").navigate();
        Activity mall = Screens.start(Screens.nextStarted(), 0);
        assertEquals(YouzanMallActivity.class, mall.getClass());
        final YouzanBrowser browser = Screens.find(mall.getWindow().getDecorView(), YouzanBrowser.class);
        assertTrue(Screens.waitFor(() -> browser.getToken() != null));
        assertTrue(backend.calls().contains("/yz/auth/login"));
    }
}
