/*
 * Tests the discovery tab and the Kankan feed against the test backend. Each test seeds entries or
 * news, logs in and starts the home screen. It then mounts the feed fragment from the router into
 * the home tab container with commitNow, so the fragment's view exists at once. row finds list
 * rows by text, cards counts topic cards through the adapter's data, and waits scroll the
 * RecyclerView in 100-pixel steps to bring more rows into view.
 */
package com.zenvevel.discovery;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevel.discovery.dialog.SignInAndGetGoldDialog;
import com.zenvevel.discovery.ui.KanKanDetailActivity;
import com.zenvevel.route.OfoRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job K1: the discovery tab lists the backend's entries; the Kankan feed shows its news, signs the user in for gold
 * (the gold held rises) and opens a news item's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    /** The row of the list that shows the text. */
    private static View row(View view, String text) {
        // The text must match exactly, not just as a prefix.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    // Depth-first search for the matching TextView. As the result passes back up,
                    // any RecyclerView on the path swaps it for its own direct child, so the
                    // outermost list's row is returned and a click lands on the whole row. With no
                    // RecyclerView above, the TextView itself is returned.
                    return view instanceof RecyclerView ? ((ViewGroup) view).getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    @Test
    public void discoveryAndKankanFeedsShowWhatTheBackendHolds() throws Exception {
        final BackendServer backend = TestBackend.get();
        final String phone = "13500135001";
        TestBackend.logIn(phone);
        backend.content().addDiscoverEntry("春季骑行节", backend.baseUrl() + "ofo/static/help_help.html", "A1", 0);
        backend.content().addKankanNews("看看新闻一", "正文一", "来源", 0, null, 0, false);
        final FragmentActivity home = (FragmentActivity) Screens.start(new Intent().putExtra("tabIndex", 1)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("春季骑行节")));

        // The feed is added by hand, and commitNow makes its view exist before the wait reads it.
        final Fragment feed = (Fragment) OfoRouter.getInstance().route("tab-kankan").navigate(home);
        home.getSupportFragmentManager().beginTransaction()
                .add(so.ofo.labofo.R.id.home_tab_container, feed, "tab-kankan").commitNow();
        assertTrue(Screens.waitFor(() -> row(feed.getView(), "看看新闻一") != null));

        String tag = SignInAndGetGoldDialog.class.getName();
        // The sign-in dialog is awaited by its class-name tag, since it appears after the feed
        // loads.
        assertTrue(Screens.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null));
        DialogFragment signIn = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        // The dialog may have no fragment view, in which case the button is looked up in its
        // window's decor view.
        View popup = signIn.getView() != null ? signIn.getView() : signIn.getDialog().getWindow().getDecorView();
        popup.findViewById(R.id.tv_click_sign_in).performClick();
        // The wait ends once the backend holds 10 gold for this phone after the sign-in.
        assertTrue(Screens.waitFor(() -> backend.content().gold(phone) == 10));

        row(feed.getView(), "看看新闻一").performClick();
        Intent detail = Screens.nextStarted();
        assertEquals(KanKanDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** The feed's "no more tips" on the topic card: the backend records it and the card leaves the list. */
    @Test
    public void hiddenTopicCardLeavesTheFeed() throws Exception {
        final BackendServer backend = TestBackend.get();
        final String phone = "13500135006";
        TestBackend.logIn(phone);
        backend.content().addKankanTopic("骑行");
        backend.content().addKankanNews("看看新闻二", "正文二", "来源", 0, null, 0, false);
        FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        final Fragment feed = (Fragment) OfoRouter.getInstance().route("tab-kankan").navigate(home);
        home.getSupportFragmentManager().beginTransaction()
                .add(so.ofo.labofo.R.id.home_tab_container, feed, "tab-kankan").commitNow();
        final RecyclerView list = feed.getView().findViewById(R.id.kankan_recycler_view);
        // The single topic card from the seeded topic must reach the adapter before scrolling
        // starts.
        assertTrue(Screens.waitFor(() -> cards(list) == 1));
        assertTrue(Screens.waitFor(() -> {   // down to the card
            // Each check scrolls 100 pixels until the card's no-tips view has been laid out.
            list.scrollBy(0, 100);
            return list.findViewById(R.id.tv_no_tips) != null;
        }));
        feed.getView().findViewById(R.id.tv_no_tips).performClick();
        // Both the backend record and the list's card count must change before the wait ends.
        assertTrue(Screens.waitFor(() -> backend.content().topicCardHidden(phone) && cards(list) == 0));
    }

    /** A news row shows the tag and follow button only when its item has a tag, also on reused rows. */
    @Test
    public void followButtonOnlyOnTaggedNews() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135007");
        // Twelve news items are tagged on even indices only (0, 2 and so on up to 10), so reused
        // rows alternate between the tagged and untagged cases.
        for (int i = 0; i < 12; i++) {
            backend.content().addKankanNews("看看列表新闻" + i, "正文", "来源", 1, i % 2 == 0 ? "骑行" : null, 0, false);
        }
        FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        final Fragment feed = (Fragment) OfoRouter.getInstance().route("tab-kankan").navigate(home);
        home.getSupportFragmentManager().beginTransaction()
                .add(so.ofo.labofo.R.id.home_tab_container, feed, "tab-kankan").commitNow();
        final RecyclerView list = feed.getView().findViewById(R.id.kankan_recycler_view);
        final java.util.List<String> wrong = new java.util.ArrayList<>();
        assertTrue(Screens.waitFor(() -> {
            // last becomes true once item 0 is among the visible rows, and the wait retries,
            // scrolling each time, until then.
            boolean last = false;
            for (int c = 0; c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                TextView title = child.findViewById(R.id.tv_title);
                // Rows that are not numbered news items, such as cards or headers, are skipped.
                if (title == null || !title.getText().toString().startsWith("看看列表新闻")) {
                    continue;
                }
                // The index follows the title prefix; for example, item 7 is odd, so its follow
                // button must be hidden.
                int n = Integer.parseInt(title.getText().toString().substring("看看列表新闻".length()));
                boolean shown = child.findViewById(R.id.tv_attention).getVisibility() == View.VISIBLE;
                if (shown != (n % 2 == 0)) {
                    wrong.add(title.getText().toString());
                }
                last |= n == 0;
            }
            list.scrollBy(0, 100);
            return last;
        }));
        // Comparing against an empty list makes a failure print the wrong titles.
        assertEquals(java.util.Collections.emptyList(), wrong);
    }

    /** Topic cards in the feed's list. */
    private static int cards(RecyclerView list) {
        int n = 0;
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // Each adapter item is cast to KankanNewsItem, so an item of another type would throw;
            // only items with a non-null topic_list are counted.
            n += ((com.zenvevel.discovery.model.KankanNewsItem) item).topic_list != null ? 1 : 0;
        }
        return n;
    }
}
