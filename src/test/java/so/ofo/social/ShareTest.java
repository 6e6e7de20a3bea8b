package so.ofo.social;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.zenvevel.route.OfoRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;

import static org.junit.Assert.assertTrue;

/** Job R1: sharing a Kankan feed item offers the share panel; a WeChat share completes and is counted by the backend. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    @Test
    public void feedItemIsSharedFromThePanel() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135003");
        final String id = backend.content().addKankanNews("分享这条新闻", "正文", "来源", 1, null, 0, false);
        FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        final Fragment feed = (Fragment) OfoRouter.getInstance().route("tab-kankan").navigate(home);
        home.getSupportFragmentManager().beginTransaction()
                .add(so.ofo.labofo.R.id.home_tab_container, feed, "tab-kankan").commitNow();
        final int shareId = com.zenvevel.discovery.R.id.tv_share;
        assertTrue(Screens.waitFor(() -> feed.getView().findViewById(shareId) != null));
        feed.getView().findViewById(shareId).performClick();

        final int panelId = com.zenvevel.pandora.R.id.recycle_view;
        RecyclerView platforms = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {   // the share panel, beside the sign-in popup
            if (dialog.isShowing() && dialog.findViewById(panelId) != null) {
                platforms = dialog.findViewById(panelId);
            }
        }
        final RecyclerView grid = platforms;
        assertTrue(Screens.waitFor(() -> grid.getChildCount() == 5));
        grid.getChildAt(0).performClick();   // 微信
        assertTrue(Screens.waitFor(() -> backend.content().shareCount(id) == 1));
    }
}
