package so.ofo.labofo.activities.reise;

import android.app.Activity;

import com.zenvevel.route.OfoRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.fragments.journey.RideTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job F4: the trip list (route "order/list") shows the rider's ended trip; its row opens the trip's detail
 * (the app's full trip screen, with map and share). */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    @Test
    public void endedTripIsListedAndItsDetailOpens() throws Exception {
        BackendServer backend = TestBackend.get();
        String phone = "13700137003";
        TestBackend.logIn(phone);
        String order = RideTest.openOrder(phone, "8800003");
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "ofo/Api/v2/end").header("token", backend.tokenOf(phone))
                .post(new okhttp3.FormBody.Builder().add("ordernum", order).build()).build()).execute().close();

        OfoRouter.getInstance().route("order/list").navigate();
        final Activity list = Screens.start(Screens.nextStarted(), 0);
        assertEquals(MeineReiseActivity.class, list.getClass());
        assertTrue(Screens.waitFor(() -> Screens.texts(list).toString().contains("8800003")));

        list.findViewById(R.id.view_item_area).performClick();
        final Activity detail = Screens.start(Screens.nextStarted(), 0);
        assertEquals(ReiseKarteNewActivity.class, detail.getClass());
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/v4/orderInfo")
                && Screens.texts(detail).toString().contains("8800003")));
    }
}
