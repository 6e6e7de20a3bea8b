/*
 * Drives the capture screen under Robolectric against the shared test backend. One test paints a
 * QR code into a synthetic camera preview frame and pushes it through the shadowed camera's
 * preview callback; the others type a plate into the field and send it with the button or the
 * Enter key. Each test logs in its own number, builds the activity, then checks the activity
 * result, the latest toast, the send button's state or the backend's recorded call paths.
 */
package so.ofo.labofo.activities.journey;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.fragments.journey.ScanUnlockTest;
import so.ofo.labofo.fragments.journey.ScanUnlockTest.OpenedCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job D1, the older capture screen: a camera frame's QR code is decoded and the bike unlocked. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    /**
     * Creates the shared backend once, before any test builds the app. The wallet tests give the
     * reason for this order: the Application reads its API hosts from it.
     */
    @BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        TestBackend.get();
    }

    /**
     * The OpenedCamera shadow stands in for the platform Camera, so the test can read its preview
     * size and feed frames into whatever preview callback the activity registered.
     */
    @Test
    @Config(shadows = OpenedCamera.class)
    public void scannedPlateCodeUnlocksAndReturnsTheOrder() throws Exception {
        BackendServer backend = TestBackend.get();
        TestBackend.logIn("13600136020");
        backend.addBike("2345678", 39.9, 116.4);
        // The camera is prepared before the activity is built and the preview is announced after
        // it, so the frame below has a registered callback to reach.
        ScanUnlockTest.backCamera();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ScanUnlockTest.announcePreview(capture);

        Camera.Size size = OpenedCamera.camera.getParameters().getPreviewSize();
        // The frame uses the camera's default YUV 4:2:0 (NV21) size: width*height luma bytes plus
        // half as many chroma bytes. For example, 640x480 gives 307200 + 153600 = 460800 bytes.
        // Filling with 255 makes the whole luma plane white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // If the crop rectangle is missing or reaches outside the frame, the code falls back to
        // the whole frame. This keeps every index written below inside the luma plane.
        Rect crop = ((CaptureActivity) capture).getCropRect(); // only this part of a frame is read
        if (crop == null || !new Rect(0, 0, size.width, size.height).contains(crop)) {
            crop = new Rect(0, 0, size.width, size.height);
        }
        // The code is drawn at four fifths of the crop's shorter side, which leaves a white margin
        // inside the read area. Multiplying before dividing avoids losing precision: a 600x400
        // crop gives 400*4/5 = 320.
        int side = Math.min(crop.width(), crop.height()) * 4 / 5;
        BitMatrix code = new QRCodeWriter().encode("http://bikeshare.example/plate/2345678", BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Only dark modules are written, as 0 (black), at row (centerY - side/2 + y)
                    // and column (centerX - side/2 + x) of the luma plane, so the code sits
                    // centred on the crop. For width 640, centre (320,240) and side 320, module
                    // (0,0) lands at 80*640 + 160 = 51360.
                    frame[(crop.centerY() - side / 2 + y) * size.width + crop.centerX() - side / 2 + x] = 0;
                }
            }
        }
        ((OpenedCamera) Shadow.extract(OpenedCamera.camera)).invokePreviewCallback(frame);

        // Decoding and the unlock request run off the test thread, so the test polls until the
        // activity finishes rather than checking at once.
        assertTrue(Screens.waitFor(capture::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The opened order comes back as a serializable extra. Its plate and pwd must match the
        // bike added above and the unlock code the backend issued for it.
        UnfinishedInfoV2 order = (UnfinishedInfoV2) shadowOf(capture).getResultIntent()
                .getSerializableExtra("EXTRA_KEY_UNFINISHED_INFO");
        assertTrue(backend.calls().contains("/ofo/Api/v2/carno"));
        assertEquals("2345678", order.carno);
        assertEquals(backend.unlockCode("2345678"), order.pwd);
    }

    /** A typed plate shorter than 4 characters is refused on the screen; nothing is sent. */
    @Test
    public void shortPlateIsRefused() throws Exception {
        // The backend is shared and its call list only grows, so the count taken here marks where
        // this test's own calls begin.
        TestBackend.logIn("13600136021");
        int sent = TestBackend.get().calls().size();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ((EditText) capture.findViewById(R.id.carno)).setText("12");
        capture.findViewById(R.id.btn_sent).performClick();
        // The toast is posted to the main looper by the click, so the looper must run before the
        // latest toast can be read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(capture.getString(R.string.carno_is_4_6_digits), ShadowToast.getTextOfLatestToast());
        // Only calls made after the baseline are searched, so a carno call from another test
        // cannot make this check fail.
        assertFalse(TestBackend.get().calls().subList(sent, TestBackend.get().calls().size()).contains("/ofo/Api/v2/carno"));
        assertFalse(capture.isFinishing());
    }

    /** A whole plate typed at once into the emptied field can be sent. */
    @Test
    public void platePastedIntoEmptiedFieldCanBeSent() throws Exception {
        // The field is cleared before the full plate goes in, so the button's enabled state is
        // checked after the text has passed through empty.
        TestBackend.logIn("13600136022");
        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        EditText plate = (EditText) capture.findViewById(R.id.carno);
        plate.setText("12");
        plate.setText("");
        plate.setText("2345678");
        assertTrue(capture.findViewById(R.id.btn_sent).isEnabled());
    }

    /** The Enter key in the plate field sends the plate once. */
    @Test
    public void enterKeySendsThePlateOnce() throws Exception {
        BackendServer backend = TestBackend.get();
        TestBackend.logIn("13600136023");
        backend.addBike("2345679", 39.9, 116.4);
        // Calls before this point belong to setup and earlier tests; the count below starts here.
        int sent = backend.calls().size();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        EditText plate = (EditText) capture.findViewById(R.id.carno);
        plate.setText("2345679");
        // Down then up forms one complete Enter press. A listener that acts on both events would
        // show up as two carno calls.
        plate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        plate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(Screens.waitFor(capture::isFinishing));
        Thread.sleep(500); // a second request would be on its way by now
        // Exactly one carno request may appear among the calls made since the baseline.
        assertEquals(1, backend.calls().subList(sent, backend.calls().size()).stream()
                .filter("/ofo/Api/v2/carno"::equals).count());
    }
}
