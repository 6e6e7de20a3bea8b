/*
 * Exercises the repair module's three report paths against the test backend and checks the reports
 * the backend records. photographBrake runs the camera path for two of the tests: it opens the
 * camera screen by route, picks the first part, answers the image capture with a small red bitmap
 * and submits. The backend's photo audit setting then decides whether a result screen or a parts
 * dialog follows. The voice path records, writes a clip file and submits labels. The manual path
 * starts the result screen directly with a refused response. last reads back the latest report
 * each time.
 */
package so.ofo.repair;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvevel.route.OfoRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.repair.dialog.RepairSelectBrokenPartsDialog;
import so.ofo.repair.entity.CameraRepairResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job Q1, repair module: the camera, voice and manual reports each reach the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    @Test
    public void cameraReportOfARecognizedPhotoShowsSuccess() throws Exception {
        BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135001");
        // The backend accepts the photo, so submitting leads on to the result screen.
        backend.repair().setPhotoAudit(true);
        Activity camera = photographBrake();
        Intent next = Screens.nextStarted();
        assertEquals(RepairResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(RepairResultActivity.class, next).setup().get();
        assertTrue(Screens.texts(result).contains("提交成功"));
        JsonObject report = last(backend.repair().reports());
        assertEquals("/order/repairMachine", report.get("path").getAsString());
        assertEquals("brake", report.get("reason").getAsString());
        assertTrue(report.get("repairFile").getAsString().startsWith("<file"));
    }

    @Test
    public void unrecognizedPhotoGoesToAVoiceReport() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135002");
        // With the audit refusing the photo, the camera screen shows the broken-parts dialog
        // instead of moving on.
        backend.repair().setPhotoAudit(false);
        FragmentActivity camera = (FragmentActivity) photographBrake();
        final DialogFragment[] parts = new DialogFragment[1];
        // The dialog is looked up with its class name as the tag. The array lets the lambda hand
        // the found fragment out.
        assertTrue(Screens.waitFor(() -> (parts[0] = (DialogFragment) camera.getSupportFragmentManager()
                .findFragmentByTag(RepairSelectBrokenPartsDialog.class.getName())) != null));
        View dialog = parts[0].getDialog().getWindow().getDecorView();
        // A part is picked by its visible text, and tv_others then moves on to the voice report,
        // which shows the chosen part.
        find(dialog, "刹车线断了").performClick();
        dialog.findViewById(R.id.tv_others).performClick();
        Activity audio = Robolectric.buildActivity(AudioRecordRepairActivity.class, Screens.nextStarted()).setup().get();
        assertTrue(Screens.texts(audio).contains("刹车线断了"));

        // The first click starts recording. Three idle seconds pass before the second click stops
        // it.
        audio.findViewById(R.id.tv_repair_record).performClick();
        assertTrue(Screens.waitFor(() -> recording()));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        audio.findViewById(R.id.tv_repair_record).performClick();
        // the microphone's output: the stand-in recorder leaves the file to the device
        File[] clips = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.endsWith(".file.m4a"));
        // Uses a clip already on storage if there is one, or else a new file named by nanoTime.
        // Either way 2048 zero bytes are written so the file has content to upload.
        File clip = clips != null && clips.length > 0 ? clips[0]
                : new File(Environment.getExternalStorageDirectory(), System.nanoTime() + ".file.m4a");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        // Robolectric's MimeTypeMap starts with no entries, so m4a is registered for the clip's
        // type to be looked up.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("m4a", "audio/mp4");
        ((EditText) audio.findViewById(R.id.et_repair_desc)).setText("刹车捏不住");
        audio.findViewById(R.id.tv_repair_submit).performClick();
        // Waits until the latest report is the voice submission. Its labels must carry both the
        // picked part and the typed note.
        assertTrue(Screens.waitFor(() -> last(backend.repair().reports()).toString().contains("/ofo/Api/order/newRepairBI")));
        JsonObject report = last(backend.repair().reports());
        assertTrue(report.get("labels").getAsString().contains("刹车线断了"));
        assertTrue(report.get("labels").getAsString().contains("刹车捏不住"));
        assertTrue(report.get("voiceFile").getAsString().startsWith("<file"));
    }

    @Test
    public void manualReportNeedsANoteAndThenSubmits() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135003");
        // A camera response with an order number, a reason and an empty url, handed in through
        // newIntent with both flags false.
        CameraRepairResponse refused = new CameraRepairResponse();
        refused.orderNum = "77001";
        refused.reason = "照片未能看清故障";
        refused.url = "";
        // Counting the reports first lets the test show that pressing tv_repair with no note
        // records nothing.
        final int before = backend.repair().reports().size();
        Activity result = Robolectric.buildActivity(RepairResultActivity.class,
                RepairResultActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), refused, false, false))
                .setup().get();
        result.findViewById(R.id.tv_repair).performClick();
        // One second of idling gives any submission time to reach the backend before the counts
        // are compared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before, backend.repair().reports().size());

        ((EditText) result.findViewById(R.id.et_repair_desc)).setText("车锁打不开");
        result.findViewById(R.id.tv_repair).performClick();
        // Once the note is filled in, the screen finishes after sending. The report goes to
        // v2/repair with the response's order number and the typed note, and the screen returns
        // RESULT_OK.
        assertTrue(Screens.waitFor(result::isFinishing));
        JsonObject report = last(backend.repair().reports());
        assertEquals("/ofo/Api/v2/repair", report.get("path").getAsString());
        assertEquals("77001", report.get("orderno").getAsString());
        assertEquals("车锁打不开", report.get("description").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
    }

    /** Opens the camera report by its route, picks the brake and hands it a photo, then submits. */
    private static Activity photographBrake() throws Exception {
        // Navigating by route only queues the start, so the activity is built from the queued
        // intent.
        OfoRouter.getInstance().route("camera-repair").navigate(org.robolectric.RuntimeEnvironment.getApplication());
        Activity camera = Robolectric.buildActivity(CameraRepairActivity.class, Screens.nextStarted()).setup().get();
        RecyclerView parts = (RecyclerView) camera.findViewById(R.id.rv_repair_items);
        Screens.layout(camera);
        // Layout has to run first so the list has view holders. The first test's reason check
        // shows that position 0 is the brake.
        parts.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity shadow = shadowOf(camera);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same capture
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The bitmap goes back in the data extra, as an image capture result without an output
        // file carries it.
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        final View submit = camera.findViewById(R.id.tv_repair_submit);
        // The click waits until submit is enabled after the photo has been taken in.
        assertTrue(Screens.waitFor(submit::isEnabled));
        submit.performClick();
        return camera;
    }

    /**
     * The recorder counts as recording once getMaxAmplitude returns without throwing
     * IllegalStateException.
     */
    private static boolean recording() {
        try {
            so.ofo.repair.audio.AudioRecorder.getInstance().getMaxAmplitude();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. It returns
     * null if the tree has none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * An empty list yields an empty JsonObject, so the waits can call toString on it before any
     * report arrives.
     */
    private static JsonObject last(List<JsonObject> reports) {
        return reports.isEmpty() ? new JsonObject() : reports.get(reports.size() - 1);
    }
}
