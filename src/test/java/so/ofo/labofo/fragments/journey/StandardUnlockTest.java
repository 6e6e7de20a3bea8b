/*
 * Robolectric tests cover StandardUnlockDialog, shown over a bare AppCompatActivity for an order
 * opened through the app's order API. In the first test, the hint must offer the code, and after a
 * tap the shown password must equal the backend's unlock code. In the second, the backend's code
 * lock for the bike is broken; the dialog must show the failure text, call the repair endpoint and
 * leave no open order. showForNewOrder logs in, opens the order synchronously and shows the
 * dialog, so both tests start from an order the backend holds.
 */
package so.ofo.labofo.fragments.journey;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.network.service.OfoHttpService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job D2, the older unlock dialog (nothing in the app opens it): for an order the backend opened, it offers the code. */
@RunWith(RobolectricTestRunner.class)
public class StandardUnlockTest {

    @Test
    public void dialogShowsCodeOfOpenedOrder() throws Exception {
        BackendServer backend = TestBackend.get();
        backend.addBike("7654321", 39.9, 116.4);
        StandardUnlockDialog dialog = showForNewOrder("13600136000", "7654321");
        TextView hint = dialog.getView().findViewById(R.id.tv_unlock_hint);
        String prompt = dialog.getString(R.string.get_unlock_password);
        // a code lock: after the unlocking tip the hint offers the code, a tap shows it
        assertTrue(Screens.waitFor(() -> prompt.equals(hint.getText().toString().trim())));
        hint.performClick();
        TextView code = dialog.getView().findViewById(R.id.tv_password);
        assertEquals(backend.unlockCode("7654321"), code.getText().toString());
        dialog.dismiss();
    }

    @Test
    public void unreadableCodeClosesOrderAndShowsFailure() throws Exception {
        BackendServer backend = TestBackend.get();
        backend.addBike("7654322", 39.9, 116.4);
        backend.breakCodeLock("7654322");
        StandardUnlockDialog dialog = showForNewOrder("13600136001", "7654322");
        TextView fail = dialog.getView().findViewById(R.id.tv_unlock_fail);
        assertTrue(Screens.waitFor(() -> dialog.getString(R.string.unlock_fail).equals(fail.getText().toString())));
        // The failed read must make the app call the repair endpoint.
        assertTrue(backend.calls().contains("/ofo/Api/repair/auto"));
        assertEquals(null, backend.unlockCode("7654322")); // the order was closed
    }

    private static StandardUnlockDialog showForNewOrder(String phone, String carno) throws Exception {
        TestBackend.logIn(phone);
        // blockingGet waits on the test thread for the unlock response, so the dialog is built
        // from the order the backend returned.
        UnfinishedInfoV2 order = OfoHttpService.getOrderApi().unlock(39.9f, 116.4f, carno,
                System.currentTimeMillis(), "", 0, 0, 0, 0, "").blockingGet().getValues().info;
        // An empty AppCompatActivity suffices as host: only its support fragment manager is used
        // to show the dialog.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StandardUnlockDialog dialog = StandardUnlockDialog.newInstance(order);
        dialog.show(host.getSupportFragmentManager(), "unlock");
        return dialog;
    }
}
