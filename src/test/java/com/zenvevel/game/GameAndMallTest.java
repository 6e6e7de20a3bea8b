package com.zenvevel.game;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.youzan.androidsdk.basic.YouzanBrowser;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.youzan.activityes.YouzanMallActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job K2: the game entry downloads the game package and opens it; the home offers the backend's game entry, whose
 * button opens the downloaded game; the Youzan entry signs the user in to the mall.
 */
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
        // Publishes version 7 with the given page body; the last argument is the Wi-Fi-only flag,
        // which the update test sets to true.
        backend.content().publishGame("7", "<html><body>小游戏 7</body></html>", false);

        // navigate without a context still starts an activity, and Screens.nextStarted hands that
        // intent to Screens.start to create it.
        OfoRouter.getInstance().route("game-home").navigate();
        Activity game = Screens.start(Screens.nextStarted(), 0);
        assertEquals(GameHomeActivity.class, game.getClass());
        final WebView web = Screens.find(game.getWindow().getDecorView(), WebView.class);
        assertTrue(Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        String page = shadowOf(web).getLastLoadedUrl();
        // The page must be a local file ending in index.html, meaning the package was unpacked on
        // disk.
        assertTrue(page, page.startsWith("file://") && page.endsWith("index.html"));
        // Stripping the scheme leaves a file-system path, which must exist as a regular file.
        assertTrue(new File(page.substring("file://".length())).isFile());
        // The backend's call log proves that the package came through the download endpoint.
        assertTrue(backend.calls().contains("/angel/v2/download"));

        OfoRouter.getInstance().route("YZBusiness").navigate();
        Activity mall = Screens.start(Screens.nextStarted(), 0);
        assertEquals(YouzanMallActivity.class, mall.getClass());
        final YouzanBrowser browser = Screens.find(mall.getWindow().getDecorView(), YouzanBrowser.class);
        // The token arrives asynchronously once the mall login completes, so it is polled.
        assertTrue(Screens.waitFor(() -> browser.getToken() != null));
        assertTrue(backend.calls().contains("/yz/auth/login"));
    }

    @Test
    public void wifiOnlyUpdateOnMobileDataOpensTheInstalledGame() throws Exception {
        TestBackend.get().content().publishGame("11", "<html><body>小游戏 11</body></html>", false);
        TestBackend.logIn("13500135004");
        OfoRouter.getInstance().route("game-home").navigate();
        // The first visit installs version 11 and waits for it to load, so an installed game
        // exists before the update is published.
        final WebView first = Screens.find(Screens.start(Screens.nextStarted(), 0).getWindow().getDecorView(), WebView.class);
        assertTrue(Screens.waitFor(() -> shadowOf(first).getLastLoadedUrl() != null));

        // version 12 may be fetched on Wi-Fi only, and the phone is on mobile data
        TestBackend.get().content().publishGame("12", "<html><body>小游戏 12</body></html>", true);
        Context app = RuntimeEnvironment.getApplication();
        // The connectivity shadow now reports a connected mobile network, so the Wi-Fi-only
        // version 12 must not be fetched.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.CONNECTED));
        OfoRouter.getInstance().route("game-home").navigate();
        final WebView web = Screens.find(Screens.start(Screens.nextStarted(), 0).getWindow().getDecorView(), WebView.class);
        assertTrue(Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        // The loaded page is read from disk and must still hold the version 11 marker, showing
        // that the installed game opened instead of the update.
        String page = shadowOf(web).getLastLoadedUrl().substring("file://".length());
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(page).toPath()), "UTF-8").contains("小游戏 11"));
    }

    @Test
    public void homeGameButtonOpensTheDownloadedGame() throws Exception {
        TestBackend.get().content().publishGame("8", "<html><body>小游戏 8</body></html>", false);
        TestBackend.logIn("13500135003");
        Activity home = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        final View button = home.findViewById(so.ofo.labofo.R.id.iv_game);
        // the phone's fixes: the home asks for its resource icons at the position
        assertTrue(Screens.waitFor(() -> {
            // A fix is fed on every poll, so a location listener registered after the first poll
            // still gets one. The wait ends once the game button has a click listener, which the
            // home sets after the icons arrive.
            Screens.fixAt(39.9919, 116.3105);
            return button.hasOnClickListeners();
        }));
        button.performClick();
        Intent open = Screens.nextStarted();
        // The button passes UpdateGameManager's game directory as the preloadPath extra, so the
        // game screen opens the package already on disk.
        assertEquals(UpdateGameManager.getGameDirPath(), open.getStringExtra("preloadPath"));
        Activity game = Screens.start(open, 0);
        final WebView web = Screens.find(game.getWindow().getDecorView(), WebView.class);
        assertTrue(Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        String page = shadowOf(web).getLastLoadedUrl().substring("file://".length());
        // The marker of version 8 in the file proves that the downloaded package is what opened.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(page).toPath()), "UTF-8").contains("小游戏 8"));
    }
}
