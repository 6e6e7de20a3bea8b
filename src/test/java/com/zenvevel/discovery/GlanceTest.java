/*
 * Drives the glance tab end to end against the test backend. The test seeds one channel with two
 * news items, one of them marked with an article type, mounts the tab fragment into a logged-in
 * home activity, then clicks list rows. find walks the view tree depth first to locate the list,
 * the titles and web views. open scrolls the RecyclerView until the row whose adapter item has the
 * wanted news id is on screen, clicks it and returns the intent that was started. Each click
 * result is checked by the activity class it names and the extra it carries.
 */
package com.zenvevel.discovery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevel.discovery.activity.NewsDetailWebViewActivity;
import com.zenvevel.discovery.activity.ReadPaperWebViewActivity;
import com.zenvevel.discovery.model.GlanceNewsItem;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Job K1, Glance: the feed lists the backend's channels and a channel's news; a news item opens its detail page,
 * an article its read-paper page.
 */
@RunWith(RobolectricTestRunner.class)
public class GlanceTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    /** The first view of the type, or the TextView showing text, under view. */
    private static View find(View view, Class<?> type, String text) {
        // The view itself is checked before its children. With a null text any instance of type
        // matches; otherwise the view is cast to TextView, so a non-null text works only with
        // TextView or a subclass as type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        // Children are searched in index order and the first match in any subtree wins, so a match
        // under an earlier sibling beats a later sibling.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the subtree matches; callers either poll until the result is
        // non-null or cast it directly.
        return null;
    }

    /** Clicks the list row of the news item, scrolling down to it (the list's first row is the spacer header). */
    private static Intent open(Fragment glance, int newsId) throws Exception {
        // The first RecyclerView under the fragment's root view is taken as the feed list.
        final RecyclerView list = (RecyclerView) find(glance.getView(), RecyclerView.class, null);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // A one-element array lets the lambda record the row it found, since a captured local must
        // be effectively final.
        final View[] row = new View[1];
        assertTrue(Screens.waitFor(() -> {
            // Each poll scrolls another 100 pixels so rows further down get bound and attached;
            // the scan then checks every currently attached child.
            list.scrollBy(0, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Adapter positions count the header row, so one is subtracted to index the
                // adapter's data: the child at adapter position 3 shows data item 2.
                Object item = adapter.getItem(list.getChildAdapterPosition(list.getChildAt(i)) - 1);
                // The instanceof check skips anything that is not a news item, such as the
                // header's lookup.
                if (item instanceof GlanceNewsItem && ((GlanceNewsItem) item).newsId == newsId) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }));
        // waitFor is asserted true first, so a row that never appears fails the test before this
        // line. The click must start an activity for nextStarted to return it.
        row[0].performClick();
        return Screens.nextStarted();
    }

    @Test
    public void channelNewsOpensItsDetailPage() throws Exception {
        final BackendServer backend = TestBackend.get();
        // Logs in before HomeActivity is started below, so the home opens as a logged-in user.
        TestBackend.logIn("13500135005");
        backend.content().addChannel(11, "看点推荐");
        // The article item is added first; its layout argument and the article type set on the
        // next line are what the closing check relies on to route it to the read-paper page.
        int paper = backend.content().addGlanceNews(11, "侠易阅文章", "看点来源", 2, false);
        backend.content().setArticleType(paper, 1);
        int id = backend.content().addGlanceNews(11, "看点新闻一", "看点来源", 0, false);
        final FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        // The router builds the tab fragment, which is added by hand with commitNow so that its
        // view exists as soon as this call returns, before any polling.
        final Fragment glance = (Fragment) OfoRouter.getInstance().route("tab-glance").navigate(home);
        home.getSupportFragmentManager().beginTransaction()
                .add(so.ofo.labofo.R.id.home_tab_container, glance, "tab-glance").commitNow();
        // Both the channel name and the plain news title must show, meaning the channel list and
        // that channel's news have both loaded.
        assertTrue(Screens.waitFor(() -> find(glance.getView(), TextView.class, "看点推荐") != null
                && find(glance.getView(), TextView.class, "看点新闻一") != null));

        Intent detail = open(glance, id);
        assertEquals(NewsDetailWebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The detail URL is the backend base URL plus the news id, so id 42 gives baseUrl +
        // "glance/news/42.html".
        String url = backend.baseUrl() + "glance/news/" + id + ".html";
        assertEquals(url, detail.getStringExtra("url"));
        // Starting the detail activity and polling its shadow WebView checks that the passed URL
        // is actually loaded, not only placed in the intent.
        Activity page = Screens.start(detail, 0);
        final WebView web = (WebView) find(page.getWindow().getDecorView(), WebView.class, null);
        assertTrue(Screens.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl())));

        // a big-picture item of an article type opens the read-paper page
        Intent article = open(glance, paper);
        // The article opens a different activity and carries its id as an int extra rather than a
        // URL.
        assertEquals(ReadPaperWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(paper, article.getIntExtra("news_id", 0));
    }
}
