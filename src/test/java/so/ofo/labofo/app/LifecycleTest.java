package so.ofo.labofo.app;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zenvevel.ofopush.service.GetuiIntentService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.EntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job A3: a top-notice push ("dingMsg") that arrives through Getui while a screen is in front is
 * taken by the app's push interceptor and shown as the top popup over that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /** The backend first: the app reads its API host setting when it starts. */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    @Test
    public void topNoticePushShowsPopupOverCurrentScreen() throws Exception {
        // the host's part: a phone creates the manifest's providers, this one starts the process
        // lifecycle (ON_CREATE adds the app's push interceptor); Robolectric creates none
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), EntryActivity.class));
        Activity screen = Screens.start(launch, 3);
        assertNotNull(screen);

        String notice = "{\"title\":\"停车提醒\",\"content\":\"请停在停车点内\","
                + "\"buttons\":[{\"title\":\"知道了\"},{\"title\":\"查看\",\"url\":\"https://example.test/p\"}]}";
        com.google.gson.JsonObject payload = new com.google.gson.JsonObject();
        payload.addProperty("msgId", "ding-1");
        payload.addProperty("type", "dingMsg");
        payload.addProperty("content", notice);
        // through the Getui stand-in, as the SDK hands a pass-through message to the intent service
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PushManager.getInstance().receiveMessage(app, new GTTransmitMessage("app", "task", "m",
                payload.toString().getBytes("UTF-8"), app.getPackageName(), "cid")));
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null
                && !GetuiIntentService.class.getName().equals(next.getComponent().getClassName())) {
        }
        Robolectric.buildService(GetuiIntentService.class, next).create().startCommand(0, 1);
        assertTrue(Screens.waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("请停在停车点内",
                ((TextView) popup.getContentView().findViewById(R.id.tv_message)).getText().toString());
    }
}
