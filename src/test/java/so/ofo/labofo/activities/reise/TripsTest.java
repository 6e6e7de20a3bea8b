package so.ofo.labofo.activities.reise;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.zenvevel.route.OfoRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.fragments.journey.RideTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job F4: the trip list (route "order/list") shows the rider's ended trips; a row opens the trip's detail
 * (the app's full trip screen, with map and share) with that trip's duration. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    @Test
    public void endedTripsAreListedAndEachDetailShowsItsDuration() throws Exception {
        BackendServer backend = TestBackend.get();
        String phone = "13700137003";
        TestBackend.logIn(phone);
        String first = ride(backend, phone, "8800004", 5);
        ride(backend, phone, "8800003", 12);

        OfoRouter.getInstance().route("order/list").navigate();
        final Activity list = Screens.start(Screens.nextStarted(), 0);
        assertEquals(MeineReiseActivity.class, list.getClass());
        assertTrue(Screens.waitFor(() -> Screens.texts(list).toString().contains("8800003")));

        list.findViewById(R.id.view_item_area).performClick();   // the latest trip
        final Activity detail = Screens.start(Screens.nextStarted(), 0);
        assertEquals(ReiseKarteNewActivity.class, detail.getClass());
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/v4/orderInfo")
                && Screens.texts(detail).toString().contains("8800003")));
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).toString().contains("12分"));

        // the earlier trip, through the route its row takes
        OfoRouter.getInstance().route("order/detail").withString("extra_order_num", first).navigate();
        final Activity earlier = Screens.start(Screens.nextStarted(), 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(earlier).toString().contains("8800004")));
        assertTrue(Screens.texts(earlier).toString(), Screens.texts(earlier).toString().contains("05分"));
    }

    /** The older trip screen offers its share item once the trip's path (two distinct points) has arrived. */
    @Test
    public void tripWithAPathOffersSharingOnItsMapScreen() throws Exception {
        BackendServer backend = TestBackend.get();
        String phone = "13700137004";
        TestBackend.logIn(phone);
        String order = ride(backend, phone, "8800005", 5);
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "ofo/Api/path/upload/now").header("token", backend.tokenOf(phone))
                .post(new okhttp3.FormBody.Builder().add("ordernum", order).add("path", "39.98,116.30;39.99,116.31").build())
                .build()).execute().close();

        final Activity karte = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ReiseKarteActivity.class)
                .putExtra("extra_order_num", order), 0);
        final Toolbar toolbar = karte.findViewById(R.id.toolbar);
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/journeyPath")
                && toolbar.getMenu().findItem(R.id.reise_share) != null));
    }

    /** A ride of the given minutes, opened, ended and paid from the balance as the app does (v2/carno, end, pay). */
    private static String ride(BackendServer backend, String phone, String carno, int minutes) throws Exception {
        String order = RideTest.openOrder(phone, carno);
        backend.rideFor(phone, minutes);
        backend.topUp(phone, 1f);
        for (String step : new String[]{"end", "pay"}) {
            new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(backend.baseUrl() + "ofo/Api/v2/" + step).header("token", backend.tokenOf(phone))
                    .post(new okhttp3.FormBody.Builder().add("ordernum", order).add("packetid", "0").build())
                    .build()).execute().close();
        }
        return order;
    }
}
