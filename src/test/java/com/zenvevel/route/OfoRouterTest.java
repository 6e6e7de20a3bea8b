/*
 * Checks how OfoRouter turns keys and deep links into ARouter postcards. Before each test the
 * singleton is set up again with a default table and an override table whose flag is true. With
 * those tables, "setting" resolves to the override path, "login" to the default path, and the
 * empty key to the "default-router" entry. Some tests add routes or swap the override table. The
 * navigation tests record the callback names in call order into a StringBuilder.
 */
package com.zenvevel.route;

import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Route keys resolve to ARouter paths: override table first, then the default one, then the key itself. */
@RunWith(RobolectricTestRunner.class)
public class OfoRouterTest {

    /**
     * A process-wide singleton, so setUp sets it up again before every test.
     */
    private final OfoRouter router = OfoRouter.getInstance();

    @Before
    public void setUp() {
        Map<String, String> defaults = new HashMap<>();
        defaults.put("default-router", "/main/home_tabs");
        defaults.put("login", "/login/login");
        defaults.put("setting", "/main/setting");
        Map<String, String> overrides = new HashMap<>();
        overrides.put("setting", "/user/setting");
        router.init(RuntimeEnvironment.getApplication(), new RouterTable(1, false, defaults),
                new RouterTable(2, true, overrides), false);
    }

    @Test
    public void keysResolveOverrideFirstThenDefault() {
        assertEquals("/user/setting", router.route("setting").postcard.getPath());
        assertEquals("/login/login", router.route("login").postcard.getPath());
        // The empty key falls back to the "default-router" entry.
        assertEquals("/main/home_tabs", router.route("").postcard.getPath());
    }

    @Test
    public void unknownKeyIsTakenAsPathAndAddedRoutesCount() {
        // A key with no table entry is used as the ARouter path itself.
        assertEquals("/game/game-home", router.route("/game/game-home").postcard.getPath());
        // register adds key-to-path entries; after it, "game-home" resolves to the same path.
        router.register(java.util.Collections.singletonMap("game-home", "/game/game-home"));
        assertEquals("/game/game-home", router.route("game-home").postcard.getPath());
    }

    @Test
    public void overrideTableWithoutItsFlagIsIgnored() {
        // This table's flag is false, so its login entry does not replace the default one.
        router.setOverrideTable(new RouterTable(3, false, java.util.Collections.singletonMap("login", "/other/login")));
        assertEquals("/login/login", router.route("login").postcard.getPath());
    }

    @Test
    public void deepLinkPathsMapThroughTheTables() {
        // The path segment after the host is looked up as a key; the query does not affect the
        // path.
        assertEquals("/login/login", router.routeUri(Uri.parse("ofoapp://open/login?from=push")).postcard.getPath());
        // An unknown deep-link segment goes to the default route, unlike an unknown key passed to
        // route().
        assertEquals("/main/home_tabs", router.routeUri(Uri.parse("ofoapp://open/nothing")).postcard.getPath());
        // An empty path gives no PageContainer at all.
        assertNull(router.routeUri(Uri.parse("ofoapp://open/")));
    }

    @Test
    public void deepLinkQueryKeepsTextEqualToItsPath() {
        PageContainer page = router.routeUri(Uri.parse("ofoapp://open/login?next=/login"));
        assertEquals("/login/login", page.postcard.getPath());
        // The query value "/login" is kept as written and not resolved to "/login/login".
        assertEquals("/login", page.getUri().getQueryParameter("next"));
    }

    /** A fragment asking for a page's result is told the page was found, and the page opens with the route's options and transition. */
    @Test
    public void fragmentForResultIsFoundAndKeepsOptionsAndTransition() {
        final StringBuilder told = new StringBuilder();
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(
                android.support.v4.app.FragmentActivity.class).setup().get();
        android.support.v4.app.Fragment fragment = new android.support.v4.app.Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "asker").commitNow();
        // "/main/setting" is in no table as a key, so it is taken as the ARouter path itself.
        // Navigating with the fragment and request code 7 starts the page for a result through the
        // host activity.
        router.route("/main/setting")
                .withOptionsCompat(android.support.v4.app.ActivityOptionsCompat.makeCustomAnimation(host, android.R.anim.fade_in, android.R.anim.fade_out))
                .withTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .navigate(fragment, 7, new OnRouteCallback() {
                    public void onFound(PageContainer page) { told.append("found "); }
                    public void onArrival(PageContainer page) { told.append("arrival "); }
                    public void onLost(PageContainer page) { told.append("lost "); }
                    public void onInterrupt(PageContainer page) { told.append("interrupt "); }
                });
        // found then arrival, with neither lost nor interrupt.
        assertEquals("found arrival ", told.toString());
        org.robolectric.shadows.ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals("so.ofo.labofo.activities.profile.UserInfoSetActivity", started.intent.getComponent().getClassName());
        // The options from withOptionsCompat must reach the activity start.
        org.junit.Assert.assertNotNull(started.options);
        // The enter animation from withTransition must be pending on the host.
        assertEquals(android.R.anim.slide_in_left, org.robolectric.Shadows.shadowOf(host).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void routeMissingFromArouterIsReportedLost() {
        final StringBuilder told = new StringBuilder();
        // "/nowhere/page" is added only to OfoRouter's tables; ARouter has no page at it, so
        // navigation reports only onLost.
        router.addRoute("gone", "/nowhere/page");
        router.route("gone").navigate(null, new OnRouteCallback() {
            public void onFound(PageContainer page) { told.append("found "); }
            public void onArrival(PageContainer page) { told.append("arrival "); }
            public void onLost(PageContainer page) { told.append("lost "); }
            public void onInterrupt(PageContainer page) { told.append("interrupt "); }
        });
        assertEquals("lost ", told.toString());
    }
}
