package so.ofo.labofo.fragments.journey;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.activities.journey.EndOrderWebActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs F1, F3: the home screen picks up the rider's unfinished order and shows the riding screen; ending the trip
 * shows the bill with the backend's price; paying takes it from the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    /** Opens an order for the logged-in phone as the app's unlock does (POST v2/carno). */
    public static String openOrder(String phone, String carno) throws Exception {
        BackendServer backend = TestBackend.get();
        backend.addBike(carno, 39.98, 116.30);
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "ofo/Api/v2/carno").header("token", backend.tokenOf(phone))
                .post(new okhttp3.FormBody.Builder().add("carno", carno).add("lat", "39.98").add("lng", "116.30").build())
                .build()).execute();
        return new com.google.gson.JsonParser().parse(r.body().string()).getAsJsonObject()
                .getAsJsonObject("values").get("orderNum").getAsString();
    }

    @Test
    public void rideEndAndPayFromBalance() throws Exception {
        final BackendServer backend = TestBackend.get();
        String phone = "13700137001";
        TestBackend.logIn(phone);
        backend.topUp(phone, 5f);
        openOrder(phone, "8800001");
        backend.rideFor(phone, 40);
        Intent home = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        final Activity screen = Screens.start(home, 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("车牌号 8800001")));

        endTrip(screen);
        // 40 minutes: 1 yuan for the first 30, 1 for the next 30; the new user's 1 yuan red packet is taken off
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("1.00")));
        assertTrue(Screens.texts(screen).contains(screen.getString(R.string.start_pay)));

        screen.findViewById(R.id.btn_start_pay).performClick();
        assertTrue(Screens.waitFor(() -> backend.balance(phone) == 4f));
        assertTrue(backend.calls().contains("/ofo/Api/v2/pay"));
    }

    @Test
    public void longRideTimerAndBill() throws Exception {
        String phone = "13700137002";
        TestBackend.logIn(phone);
        openOrder(phone, "8800002");
        TestBackend.get().rideFor(phone, 75);
        final Activity screen = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        // the riding panel counts the order's time in seconds
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).stream().anyMatch(t -> t.startsWith("01:15:"))));

        endTrip(screen);
        // 75 minutes: 1 yuan for the first 30, 2 for the next 45; the new user's 1 yuan red packet is taken off
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("2.00")));
    }

    /** Ends the running trip through the riding screen's end button and the end-order page. */
    public static void endTrip(Activity screen) throws Exception {
        Screens.fixAt(39.99, 116.31);
        screen.findViewById(R.id.tv_end_touring_btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen.getApplication()).clearNextStartedActivities(); // the end-order page is handled here
        final Activity end = Robolectric.buildActivity(EndOrderWebActivity.class, asked.intent).setup().get();
        end.findViewById(R.id.btn_end_order_confirm).performClick();
        assertTrue(Screens.waitFor(() -> end.isFinishing()));
        shadowOf(screen).receiveResult(asked.intent, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());
    }
}
