/*
 * Drives the photo report screen and the prosecute web page under Robolectric against the local
 * test backend, checking what reaches the backend and what the page receives. The first test sends
 * with no photo and confirms the backend's report count is unchanged. It then picks a reason,
 * types a bike number and feeds a generated JPEG back through the gallery popup's activity result,
 * then sends again and checks the stored report's fields and the success dialog. The second test
 * calls the page's JavaScript bridge directly and reads back the scripts the WebView evaluated.
 * Both grant location permissions and fix a position through Screens.fixAt, because the flows wait
 * for one.
 */
package so.ofo.labofo.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.views.widget.web.JsInterface;
import so.ofo.labofo.views.widget.web.WebViewContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job Q1, photo report: a misused bike reported with a photo from the gallery reaches the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoReportTest {

    /**
     * Runs once before any test in this class, so the backend exists before the first activity is
     * built; the tests call TestBackend.get() again to reach it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    @Test
    public void photoReportNeedsAPhotoThenIsStored() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13600136001");
        // Location permissions are granted before the activity is built, so the screen can ask for
        // a position as soon as it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        final Activity screen = Robolectric.buildActivity(PhotoReportActivity.class).setup().get();
        // Fixing a position after setup feeds the screen's listener; the reason list is then
        // waited for rather than read at once.
        Screens.fixAt(39.98, 116.30);
        final ListView reasons = (ListView) screen.findViewById(R.id.photo_report_lv_report_reason);
        // More than two reasons are required so that the row at index 1, clicked below, surely
        // exists.
        assertTrue(Screens.waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 2));
        // The count before any click is the baseline; later checks compare against it rather than
        // an absolute number, since the backend may already hold reports.
        final int before = backend.repair().reports().size();
        ShadowActivity shadow = shadowOf(screen);

        shadow.clickMenuItem(R.id.send_prosecution);   // no photo yet: the screen refuses
        // Idling the main looper lets any posted send run first, so an unchanged count means
        // nothing was sent.
        ShadowLooper.idleMainLooper();
        assertEquals(before, backend.repair().reports().size());

        // Layout is needed before getChildAt works: a ListView that was never laid out has no
        // child rows.
        Screens.layout(screen);
        // This row is the one the stored report must later carry as reason "2".
        reasons.getChildAt(1).findViewById(R.id.clickable).performClick();   // "带车回家"
        ((EditText) screen.findViewById(R.id.photo_report_et_bicycle_no)).setText("8848");
        screen.findViewById(R.id.photo_report_lv_footer_simg_take_photo).performClick();
        // The photo button opens a popup menu; its listener is called directly with the gallery
        // item instead of clicking through the popup.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.open_gallery));
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The gallery request is answered with the generated JPEG's file URI, reaching the
        // screen's onActivityResult as a real pick would.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(screen))));

        shadow.clickMenuItem(R.id.send_prosecution);
        Screens.fixAt(39.98, 116.30);   // the report waits for the position
        assertTrue(Screens.waitFor(() -> backend.repair().reports().size() > before));
        List<JsonObject> reports = backend.repair().reports();
        JsonObject report = reports.get(reports.size() - 1);
        // Each stored report records its request path, so this checks the alert endpoint rather
        // than the repair endpoint.
        assertEquals("/ofo/Api/v2/alert", report.get("path").getAsString());
        assertEquals("2", report.get("reason").getAsString());
        assertEquals("8848", report.get("carno").getAsString());
        assertTrue(report.get("file").getAsString().startsWith("<file"));
        // A one-element array lets the lambda keep the dialog it found, since a lambda may only
        // capture effectively final locals.
        final Dialog[] shown = new Dialog[1];
        assertTrue(Screens.waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && ((TextView) shown[0].findViewById(android.R.id.message)).getText().toString().contains("举报成功")));
        shown[0].dismiss();
        // Dismissing the success dialog and idling the looper must leave the screen finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void prosecutePageGetsThePickedPhotoAndThePosition() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Setup loads the prosecute page; the test plays the page's part by calling the JS
        // interface registered as ofoResponse.
        Activity screen = Robolectric.buildActivity(ProsecuteActivity.class).setup().get();
        WebView web = Screens.find(screen.getWindow().getDecorView(), WebViewContainer.class).getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/ofo/static/prosecute.html"));
        JsInterface page = (JsInterface) shadowOf(web).getJavascriptInterface("ofoResponse");

        page.imageUpload();   // the page asks for a picture: camera or gallery
        // The camera-or-gallery choice appears as a dialog, and its gallery view is clicked
        // directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(screen))));
        // The picked image goes back to the page as a base64 JPEG data URL passed to
        // window.ofoRequest.imageUpload.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("window.ofoRequest.imageUpload(\"data:image/jpeg;base64,"));

        // The position request is answered only after fixAt, and the reply script must begin with
        // the fixed latitude.
        page.geolocation(false);
        Screens.fixAt(39.98, 116.30);
        assertTrue(Screens.waitFor(() -> shadowOf(web).getLastEvaluatedJavascript().startsWith("window.ofoRequest.geolocation(39.98")));
    }

    /** A photo in the phone's gallery. */
    private static File jpeg(Activity screen) throws Exception {
        // Written to the activity's cache directory so the file URI handed over points at a real,
        // readable file.
        File photo = new File(screen.getCacheDir(), "bike.jpg");
        Bitmap bike = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bike.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // try-with-resources closes the stream, so the JPEG is complete on disk before its URI
            // is returned.
            bike.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }
}
