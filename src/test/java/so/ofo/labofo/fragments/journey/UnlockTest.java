/*
 * Robolectric tests cover unlocking by typed plate number, along with the watchCodeScreen and find
 * helpers that ScanUnlockTest also uses. The typed-plate test drives HomeFragment's manual input.
 * It checks that an empty plate is refused without a request, then types the plate, waits for the
 * riding fragment, and compares the digits captured on the code page with the backend's code. Two
 * more tests host fragments on bare FragmentActivity screens. In one, an UnlockingFragment for an
 * order without lock details must report the failure to the backend. In the other, a LoadingDialog
 * asked to show twice before the looper runs must end up added.
 */
package so.ofo.labofo.fragments.journey;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.activities.journey.ScanQrActivity;
import so.ofo.labofo.fragments.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1 and D2: a bike chosen by its plate number (or its scanned QR code) is unlocked and its code shown. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    @Test
    public void typedPlateOpensOrderAndShowsCode() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135000");
        backend.addBike("1234567", 39.9, 116.4);
        FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        List<String> codeScreen = watchCodeScreen(home);
        HomeFragment tab = find(home, HomeFragment.class);
        tab.showManualInputFragment(false); // the start button, with QR scanning switched off
        // The input page is added asynchronously after the tap, so it is polled before being
        // looked up.
        Screens.waitFor(() -> find(home, InputPlateNumberFragment.class) != null);
        InputPlateNumberFragment input = find(home, InputPlateNumberFragment.class);
        // an empty plate is refused by the app's own check, before any request
        input.getView().findViewById(R.id.btn_sent).performClick();
        assertEquals(home.getString(R.string.input_carno_first_please), ShadowToast.getTextOfLatestToast());
        // The refusal happens before any network call, so the unlock endpoint has not been hit.
        assertFalse(backend.calls().contains("/ofo/Api/v2/carno"));

        ((EditText) input.getView().findViewById(R.id.carno)).setText("1234567");
        input.getView().findViewById(R.id.btn_sent).performClick();
        // The fix is placed at the bike's coordinates given to addBike.
        Screens.fixAt(39.9, 116.4);
        assertTrue(Screens.waitFor(() -> find(home, TouringFragment.class) != null)); // riding
        assertTrue(backend.calls().contains("/ofo/Api/v2/carno"));
        // The digits captured when the code page resumed, joined in order, must equal the
        // backend's code for this bike.
        assertEquals(backend.unlockCode("1234567"), String.join("", codeScreen));
    }

    /** The code digits (one box each) on screen when the unlock code page comes up. */
    public static List<String> watchCodeScreen(final FragmentActivity home) {
        // The list starts empty and is filled later by the callback; callers read it only after
        // waiting for the riding fragment.
        final List<String> seen = new ArrayList<>();
        // The false argument registers the callbacks without recursion, so only fragments directly
        // in the activity's manager trigger them.
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (f instanceof MechanicsUnlockFragment) {
                    for (String text : Screens.texts(home)) {
                        // Every one-character text on the whole screen is taken as a code box, in
                        // the order Screens.texts lists them.
                        if (text.length() == 1) {
                            seen.add(text);
                        }
                    }
                }
            }
        }, false);
        return seen;
    }

    /**
     * Returns the first top-level fragment of the type in the activity's support manager, or null
     * when none is there; nested fragments are not searched.
     */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** An order without a lock leaves no unlock method: the unlocking page reports the failed unlock for its order. */
    @Test
    public void orderWithoutLockReportsUnlockFail() throws Exception {
        final BackendServer backend = TestBackend.get();
        // Calls to this endpoint are counted first, because the backend is shared and earlier
        // tests may already have made them.
        final int before = java.util.Collections.frequency(backend.calls(), "/ofo/Api/v2/updateOrderInfo");
        FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
        so.ofo.labofo.adt.UnfinishedInfoV2 order = new so.ofo.labofo.adt.UnfinishedInfoV2();
        // Only the order number is set, so the order carries no lock details.
        order.ordernum = "5002";
        UnlockingFragment page = UnlockingFragment.newInstance(order);
        // commitNow adds the page synchronously, so its startup runs before the wait begins.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(Screens.waitFor(() -> java.util.Collections.frequency(backend.calls(), "/ofo/Api/v2/updateOrderInfo") > before));
    }

    /** Two unlock requests starting together ask for the loading dialog twice before it is shown. */
    @Test
    public void loadingAskedTwiceAtOnceIsShownOnce() {
        FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
        com.zenvevel.pandora.widget.blurdialog.LoadingDialog loading =
                com.zenvevel.pandora.widget.blurdialog.LoadingDialog.newInstance();
        loading.showLoading(screen.getSupportFragmentManager(), "wait");
        loading.showLoading(screen.getSupportFragmentManager(), "wait");
        // Running the main looper's pending work carries out the queued show transactions; the
        // dialog must then be added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(loading.isAdded());
    }
}
