/*
 * Robolectric tests cover the QR scan screen: unlocking from a scanned code with and without
 * Bluetooth, the torch button, and the scan fragment's event-bus registration after its view is
 * rebuilt. Each test runs with the OpenedCamera shadow, which keeps the Camera the app opens in a
 * static field. A test can then read that camera's preview size and feed it frames. previewingScan
 * sets up a back camera and permission, builds the activity, answers its permission requests and
 * creates the preview surface, so the app opens the camera and starts previewing. qrFrame then
 * draws a code into a preview frame, which the shadow hands to the app's preview callback.
 */
package so.ofo.labofo.fragments.journey;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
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

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job D1 by camera: a bike's scanned QR code is unlocked and its code shown (its own process: see UnlockTest). */
@RunWith(RobolectricTestRunner.class)
public class ScanUnlockTest {

    /**
     * The backend is started before the Application is created, so the app finds it at startup.
     */
    @org.junit.BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        TestBackend.get();
    }

    @Test
    @Config(shadows = ScanUnlockTest.OpenedCamera.class)
    public void scannedQrCodeOpensOrderAndShowsCode() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13600136000");
        backend.addBike("7654321", 39.9, 116.4);
        FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        // The watcher must be registered before the unlock, because it captures the digits only
        // when the code page resumes.
        List<String> codeScreen = UnlockTest.watchCodeScreen(home);
        UnlockTest.find(home, HomeFragment.class).launchScanQrWindow(false); // the scan button
        // The scan screen was asked for a result; Robolectric does not launch it, so it is built
        // from the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        final Activity scan = previewingScan(asked.intent);
        // The frame is sized from the preview size of the camera the app opened, so its length
        // matches what the preview callback expects.
        Camera.Size size = OpenedCamera.camera.getParameters().getPreviewSize();
        byte[] frame = qrFrame("http://bikeshare-app.example/oneplate/7654321", size.width, size.height);
        ((OpenedCamera) Shadow.extract(OpenedCamera.camera)).invokePreviewCallback(frame);
        // The fix is placed at the bike's coordinates given to addBike.
        Screens.fixAt(39.9, 116.4);
        assertTrue(Screens.waitFor(scan::isFinishing));
        // The scan's result is handed back to home as the system would; home opens the order only
        // from this result.
        shadowOf(home).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertTrue(Screens.waitFor(() -> UnlockTest.find(home, TouringFragment.class) != null)); // riding
        assertTrue(backend.calls().contains("/ofo/Api/v2/carno"));
        // The single-character texts gathered when the code page resumed, joined in order, must
        // equal the backend's code for the bike.
        assertEquals(backend.unlockCode("7654321"), String.join("", codeScreen));
    }

    /** Job D1 on a phone without Bluetooth (no default adapter): a scanned QR code still opens the order. */
    @Test
    @Config(shadows = ScanUnlockTest.OpenedCamera.class)
    public void scannedQrCodeOpensOrderWithoutBluetooth() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13600136002");
        backend.addBike("7654323", 39.9, 116.4);
        // With no Bluetooth support, the scan screen is started directly and only needs to get the
        // order opened.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity scan = previewingScan(new Intent(RuntimeEnvironment.getApplication(), ScanQrActivity.class));
        Camera.Size size = OpenedCamera.camera.getParameters().getPreviewSize();
        byte[] frame = qrFrame("http://bikeshare-app.example/oneplate/7654323", size.width, size.height);
        ((OpenedCamera) Shadow.extract(OpenedCamera.camera)).invokePreviewCallback(frame);
        Screens.fixAt(39.9, 116.4);
        assertTrue(Screens.waitFor(scan::isFinishing));
        // A non-null unlock code for the bike shows the backend opened an order for it.
        assertNotNull(backend.unlockCode("7654323"));
    }

    /** Job D1's torch: the scan screen's torch button switches the camera's torch on and off again. */
    @Test
    @Config(shadows = ScanUnlockTest.OpenedCamera.class)
    public void torchButtonSwitchesCameraTorch() throws Exception {
        TestBackend.logIn("13600136001");
        Activity scan = previewingScan(new Intent(RuntimeEnvironment.getApplication(), ScanQrActivity.class)
                .putExtra("initial_flash_light_state", false)); // as the "scan" route sends it
        android.view.View torch = scan.findViewById(R.id.scan_flash_light);
        // Each tap flips the flash mode on the recorded camera's parameters: first to torch, then
        // back to off.
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, OpenedCamera.camera.getParameters().getFlashMode());
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, OpenedCamera.camera.getParameters().getFlashMode());
    }

    /** Job D1's rescan: the scan fragment still hears rescan events once its view is made again (as back from the back stack). */
    @Test
    @Config(shadows = ScanUnlockTest.OpenedCamera.class)
    public void scanFragmentHearsRescanAfterItsViewIsMadeAgain() throws Exception {
        TestBackend.logIn("13600136003");
        FragmentManager fragments = ((FragmentActivity) previewingScan(new Intent(RuntimeEnvironment.getApplication(),
                ScanQrActivity.class))).getSupportFragmentManager();
        Fragment scan = fragments.findFragmentById(R.id.content);
        // Detach destroys the fragment's view but keeps the fragment; attach makes the view again.
        // The fragment must still be on the default EventBus afterwards.
        fragments.beginTransaction().detach(scan).commitNow(); // its view goes, the fragment stays
        fragments.beginTransaction().attach(scan).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(scan));
    }

    /** The scan screen started by the intent, with camera permission, a back camera and a previewing surface. */
    static Activity previewingScan(Intent intent) throws Exception {
        // Order matters: the camera info and permission are set before the activity is built,
        // requests are answered next, and the surface is announced last, once the screen exists.
        backCamera();
        Activity scan = Robolectric.buildActivity(ScanQrActivity.class, intent).setup().get();
        Screens.grantAsked(scan);
        announcePreview(scan);
        return scan;
    }

    /** A back camera the app may open, with the camera permission granted. */
    public static void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Clears a camera left over from an earlier test, so the preview wait sees only a camera
        // opened for this screen.
        OpenedCamera.camera = null;
    }

    /** No preview surface is made here: announce a phone-sized one, then frames come as the app asks for them. */
    public static void announcePreview(Activity screen) throws Exception {
        SurfaceView preview = (SurfaceView) screen.findViewById(R.id.capture_preview);
        // The holder reports a 480 by 640 frame, so the app sizes its preview from a phone-like
        // surface.
        SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 480, 640);
            }
        };
        // The callbacks are copied first, so a callback that changes the holder's list while
        // running does not disturb the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(surface);
        }
        // Returns only after the app has opened a camera and the shadow reports it previewing;
        // only then can frames be delivered.
        assertTrue(Screens.waitFor(() -> OpenedCamera.camera != null && shadowOf(OpenedCamera.camera).isPreviewing()));
    }

    /** A camera preview frame (NV21: luminance plane first) showing the QR code of the text. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is a square whose side is half the shorter edge; for a 640 by 480 preview, that
        // is 240.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(width, height) / 2,
                Math.min(width, height) / 2);
        // NV21 holds width times height luminance bytes followed by half as many chroma bytes,
        // which gives 460800 bytes for 640 by 480.
        byte[] frame = new byte[width * height * 3 / 2];
        // All bytes start at 255, so the luminance plane is white; only the luminance plane is
        // then drawn on.
        java.util.Arrays.fill(frame, (byte) 255);
        // The code is centred: for 640 by 480 with a 240 side, it starts at column 200 and row
        // 120.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Row-major index into the luminance plane; each dark module becomes a black
                    // pixel.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** Robolectric's camera, keeping the one the app opened. */
    @Implements(Camera.class)
    public static class OpenedCamera extends ShadowCamera {
        /**
         * Static and shared by every test in the class; backCamera resets it to null before each
         * scan screen is built.
         */
        public static Camera camera;

        @Implementation
        protected static Camera open() {
            // Delegates to Robolectric's own open and keeps the result for the tests.
            return camera = ShadowCamera.open();
        }

        @Implementation
        protected static Camera open(int id) {
            return camera = ShadowCamera.open(id);
        }
    }
}
