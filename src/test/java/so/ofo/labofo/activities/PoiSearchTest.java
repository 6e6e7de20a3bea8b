/*
 * Runs two flows that start from the home screen against the local backend. A place chosen in the
 * POI search comes back to home, which opens the parking area screen; that screen must request
 * nearby parking stops and say none are there. The stop rules page, reached through the router,
 * must answer RESULT_OK once its accept button is clicked. Activities are started through Screens
 * helpers, and results are handed between them by hand.
 */
package so.ofo.labofo.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.journey.ParkingAreaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job C2: the home map's pile tip opens the POI search; the picked place comes back to the map,
 * which opens the parking area around it and asks the backend for the piles there (none are held
 * around this place, so the screen says so). AMap's search
 * server cannot be reached here, so the test answers in its place through the SDK's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {

    @BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        // Created before any activity is built, so the app starts with the backend in place.
        TestBackend.get();
    }

    @Test
    public void pickedPlaceOpensItsParkingArea() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137200");
        Activity home = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        // The tips marker is waited for without asserting the wait's result; if it never appears,
        // the click below fails instead.
        Screens.waitFor(() -> home.findViewById(R.id.marker_piles_tips) != null);
        home.findViewById(R.id.marker_piles_tips).performClick();
        // The started intent is kept as the request, because the search's result is handed back to
        // home against this same intent.
        Intent asked = Screens.nextStarted();
        final Activity search = Screens.start(asked, 0);
        assertEquals(PoiSearchActivity.class, search.getClass());

        // One POI at fixed coordinates; its title is what the parking area screen must show later.
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        pois.add(new PoiItem("B000A8UIN8", new LatLonPoint(31.2304, 121.4737), "人民广场", "黄浦区"));
        // The private presenter field is read by reflection and cast to the SDK listener, so
        // onPoiSearched can be called directly with a one-page result holding the single POI.
        java.lang.reflect.Field f = PoiSearchActivity.class.getDeclaredField("presenter");
        f.setAccessible(true);
        ((PoiSearch.OnPoiSearchListener) f.get(search)).onPoiSearched(
                PoiResult.createPagedResult(null, null, null, null, 10, 1, pois), 1000);
        ListView list = (ListView) search.findViewById(R.id.lv_poi_sug);
        // performItemClick needs a view, so the adapter's view for row 0 is made for it; this
        // picks the only POI and sets the search's result.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The search's result code and intent are delivered to home's onActivityResult by hand,
        // against the original request.
        Shadows.shadowOf(home).receiveResult(asked, Shadows.shadowOf(search).getResultCode(),
                Shadows.shadowOf(search).getResultIntent());

        // Calls to the nearby-stops path are counted before the parking screen starts, so only a
        // rise proves this screen made the request.
        final int before = java.util.Collections.frequency(backend.calls(), "/bicycles/parking_stop_nearby");
        final Activity area = Screens.start(Screens.nextStarted(), 0);
        assertEquals(ParkingAreaActivity.class, area.getClass());
        // The expected text is the POI title, a newline and the no-stop message.
        assertTrue(Screens.waitFor(() -> java.util.Collections.frequency(backend.calls(), "/bicycles/parking_stop_nearby") > before
                && Screens.texts(area).contains("人民广场\n附近没有停车点")));
    }

    /** The parking rules page (route "stop_rules", before scanning in a pile area): accepting it answers RESULT_OK. */
    @Test
    public void acceptedStopRulesAnswerOk() throws Exception {
        TestBackend.logIn("13700137201");
        Activity home = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        com.zenvevel.route.OfoRouter.getInstance().route("stop_rules").withString("url",
                so.ofo.labofo.api.Static.getOrderUrl(home.getString(R.string.url_stop_rules))).navigate(home);
        Activity rules = Screens.start(Screens.nextStarted(), 0);
        assertEquals(so.ofo.labofo.activities.wallet.StopRulesWebActivity.class, rules.getClass());
        android.view.View accept = null;
        // The accept button is found by its label among the touchable views; if several match, the
        // last one wins, and if none matches the click throws NullPointerException.
        for (android.view.View v : rules.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.Button && "我知道了".contentEquals(((android.widget.Button) v).getText())) {
                accept = v;
            }
        }
        accept.performClick();
        // Accepting must set RESULT_OK on the rules page and finish it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(rules).getResultCode());
        assertTrue(rules.isFinishing());
    }
}
