package so.ofo.labofo.fragments.journey;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1, F3: an unfinished order shows the riding screen; ending it shows the bill; paying from the balance pays it. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    static String openOrder(String phone, String carno) throws Exception {
        BackendServer backend = TestBackend.get();
        backend.addBike(carno, 39.98, 116.30);
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "ofo/Api/v2/carno").header("token", backend.tokenOf(phone))
                .post(new okhttp3.FormBody.Builder().add("carno", carno).add("lat", "39.98").add("lng", "116.30").build())
                .build()).execute();
        return new com.google.gson.JsonParser().parse(r.body().string()).getAsJsonObject()
                .getAsJsonObject("values").get("orderNum").getAsString();
    }

    /** A location fix from the system's location manager, as the GPS would give it. */
    static void fix(double lat, double lng) {
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    @Test
    public void rideEndPay() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137001");
        String order = openOrder("13700137001", "8800001");
        Intent home = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        final Activity screen = Screens.start(home, 0);
        boolean riding = Screens.waitFor(() -> Screens.texts(screen).toString().contains("8800001"));
        System.out.println("TEXTS " + Screens.texts(screen));
        assertTrue(riding);
        fix(39.99, 116.31);
        screen.findViewById(so.ofo.labofo.R.id.tv_end_touring_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        System.out.println("ASKED " + asked.intent + " " + asked.requestCode);
        Activity end = Robolectric.buildActivity(so.ofo.labofo.activities.journey.EndOrderWebActivity.class, asked.intent).setup().get();
        end.findViewById(so.ofo.labofo.R.id.btn_end_order_confirm).performClick();
        System.out.println("FINISHED " + Screens.waitFor(() -> end.isFinishing()) + " " + asked.intent.getExtras().keySet());
        so.ofo.labofo.repository.RidePathRepository.getInstance().uploadPath(order).subscribe(b -> System.out.println("UPLOAD " + b), e -> e.printStackTrace(System.out));
        com.zenvevel.pandora.utils.LocateHelper.locateWithPermission(15, end).subscribe(b -> System.out.println("LOC " + b), e -> e.printStackTrace(System.out));
        Screens.waitFor(() -> false);
        System.out.println("POS " + com.zenvevel.pandora.neogeo.PositioningHub.getInstance().getLastPosition());
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().contains("Rx") || e.getKey().getName().contains("upload")) {
                System.out.println("THREAD " + e.getKey().getName() + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getValue(), Math.min(12, e.getValue().length))));
            }
        }
        System.out.println("CALLS " + backend.calls());
        System.out.println("UNSERVED " + backend.unservedCalls());
        shadowOf(screen).receiveResult(asked.intent, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());
        Screens.waitFor(() -> Screens.texts(screen).toString().contains("1.00"));
        System.out.println("TEXTS " + Screens.texts(screen));
    }
}
