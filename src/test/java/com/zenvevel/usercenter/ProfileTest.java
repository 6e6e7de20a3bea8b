/*
 * Exercises the profile screen opened by the profile route: its rows and identity title, the
 * nickname dialog refusing a blank name and accepting a change, the birthday wheels, and the bind
 * prompt across an activity recreation. Dialogs are found by their fragment tag, which is the
 * class name, and their views are read only once the fragment has a dialog or view. The drag
 * helper turns a wheel with synthetic touch events. Results are checked both on screen and on the
 * backend, either directly over HTTP or through UserModule.
 */
package com.zenvevel.usercenter;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevel.pandora.widget.dialog.AlertTipsDialog;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.dialog.DatePickerDialog;
import com.zenvevel.usercenter.dialog.ModifyNicknameDialog;
import com.zenvevel.usercenter.ui.ProfileActivity;
import com.zenvevel.usercenter.views.wheel.LoopView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job I2: the profile route opens the profile; an empty nickname is refused, a new one goes to the backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static BackendServer backend;

    /** Before the Application starts: the app reads the API host setting once, when it sets itself up. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    @Test
    public void nicknameChangeReachesBackendAndTab() throws Exception {
        TestBackend.logIn("13500135002");
        OfoRouter.getInstance().route("profile").navigate();
        final Activity profile = Screens.start(Screens.nextStarted(), 0);
        assertEquals(ProfileActivity.class, profile.getClass());
        // A new user's nickname row shows the logged-in number masked: the first three and the
        // last four digits, with four stars between them.
        assertTrue(Screens.waitFor(() -> "135****5002".equals(text(profile, R.id.tv_nickname))));
        // each row says what it holds
        assertTrue(Screens.texts(profile).containsAll(java.util.Arrays.asList(profile.getString(R.string.user_nickname),
                profile.getString(R.string.user_phone), profile.getString(R.string.user_school_auth))));
        // the identity row: the backend's title (a new user has passed the identity check)
        assertTrue(Screens.waitFor(() -> Screens.texts(profile).contains("认证用户")));

        profile.findViewById(R.id.item_nickname).performClick();
        final View[] dialog = new View[1];
        // Right after the click the fragment may have no dialog yet; dialogView returns null until
        // it does, and the assignment inside the lambda keeps the view once found.
        assertTrue(Screens.waitFor(() -> (dialog[0] = dialogView((FragmentActivity) profile)) != null));
        EditText input = (EditText) dialog[0].findViewById(R.id.et_modify_nickname);
        // Two spaces only: the dialog must treat a blank name as empty, show the input-name toast
        // and send nothing to the nickname endpoint.
        input.setText("  ");
        dialog[0].findViewById(R.id.btn_nickname_ok).performClick();
        assertEquals(profile.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.calls().contains("/ofo/Api/puser/nickname"));

        input.setText("骑手小王");
        dialog[0].findViewById(R.id.btn_nickname_ok).performClick();
        assertTrue(Screens.waitFor(() -> "骑手小王".equals(text(profile, R.id.tv_nickname))));
        // what the user tab reads: the user as the backend now answers it
        final String[] name = new String[1];
        com.zenvevel.pandora.common.Callback<com.zenvevel.pandora.model.UserInfoV4_user> tab = user -> name[0] = user.name;
        // Asks the module for the user; the name it reports must be the new nickname, as the user
        // tab would show it.
        UserModule.getInstance().requestUserInfo(tab, true);
        assertTrue(Screens.waitFor(() -> "骑手小王".equals(name[0])));
    }

    @Test
    public void birthdayPickedOnDay31ThenFebruaryIsSentAsAValidDate() throws Exception {
        TestBackend.logIn("13500135004");
        OfoRouter.getInstance().route("profile").navigate();
        final Activity profile = Screens.start(Screens.nextStarted(), 0);
        final View row = profile.findViewById(R.id.item_birthday);
        // The row gets its click listener only once the screen sets it; clicking before a listener
        // exists would do nothing.
        assertTrue(Screens.waitFor(row::hasOnClickListeners));
        row.performClick();
        final View[] dialog = new View[1];
        assertTrue(Screens.waitFor(() -> {
            DialogFragment d = (DialogFragment) ((FragmentActivity) profile).getSupportFragmentManager()
                    .findFragmentByTag(DatePickerDialog.class.getName());
            return d != null && d.getDialog() != null && (dialog[0] = d.getDialog().getWindow().getDecorView()) != null;
        }));
        // Day 31 is picked first and February after it, a month without a 31st.
        drag((LoopView) dialog[0].findViewById(R.id.wheel_day), "31");
        drag((LoopView) dialog[0].findViewById(R.id.wheel_month), "2");
        dialog[0].findViewById(R.id.tv_confirm).performClick();

        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/v3/modifyBirthday")));
        okhttp3.Response answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "ofo/Api/v4/info/profile").header("token", backend.tokenOf("13500135004"))
                .post(new okhttp3.FormBody.Builder().build()).build()).execute();
        String body = answer.body().string();
        // The profile the backend now holds must say month 2 and day 1; the comma after the 1
        // keeps days 10 to 19 from matching.
        assertTrue(body, body.contains("\"bmonth\":2") && body.contains("\"bday\":1,"));
    }

    /** The WeChat bind prompt, shown when the screen is recreated (a rotation), is not left behind without its text and action. */
    @Test
    public void bindPromptIsNotRestoredEmptyAfterRotation() throws Exception {
        TestBackend.logIn("13500135005");
        OfoRouter.getInstance().route("profile").navigate();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                Screens.nextStarted()).setup();
        final View row = controller.get().findViewById(R.id.item_bind_wechat);
        assertTrue(Screens.waitFor(row::hasOnClickListeners));
        row.performClick();
        assertTrue(Screens.waitFor(() -> controller.get().getSupportFragmentManager()
                .findFragmentByTag(AlertTipsDialog.class.getName()) != null));
        // Recreating the activity is what a rotation does; idling the main looper lets the
        // restored fragments settle before checking that no prompt came back.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(AlertTipsDialog.class.getName()));
        // asked again, the prompt shows with its title
        final View again = controller.get().findViewById(R.id.item_bind_wechat);
        assertTrue(Screens.waitFor(again::hasOnClickListeners));
        again.performClick();
        assertTrue(Screens.waitFor(() -> {
            DialogFragment d = (DialogFragment) controller.get().getSupportFragmentManager()
                    .findFragmentByTag(AlertTipsDialog.class.getName());
            // A prompt shown again must carry its title text, which is read from the fragment's
            // view.
            return d != null && d.getView() != null && controller.get().getString(R.string.tips_bind_wechat)
                    .equals(((TextView) d.getView().findViewById(R.id.tv_title)).getText().toString());
        }));
    }

    /** Drags the wheel up a pixel at a time until it shows the text, then lifts the finger. */
    private static void drag(LoopView wheel, String text) throws Exception {
        // Every event shares the same down time, so the wheel sees one continuous gesture.
        long down = SystemClock.uptimeMillis();
        float y = 10000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Each move lifts the finger by one pixel and is stamped 100 ms later; there are at most
        // 5000 moves, stopping as soon as the wheel shows the wanted text.
        for (int i = 0; i < 5000 && !text.equals(wheel.getSelectedItem()); i++) {
            y -= 1;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000 + i * 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        assertEquals(text, wheel.getSelectedItem());
        // The lift is stamped 600 000 ms after the press, later than any move can be; the last
        // possible move is at 500 900 ms.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 600000, MotionEvent.ACTION_UP, 10, y, 0));
        // Runs what the lift posted to the main thread before the caller reads the wheel or
        // confirms.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Returns null when the activity has no such view, so waitFor keeps polling instead of
        // failing.
        return view == null ? null : view.getText().toString();
    }

    private static View dialogView(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ModifyNicknameDialog.class.getName());
        if (dialog == null || dialog.getDialog() == null) {
            return null;
        }
        // The dialog's decor view is the root searched for the dialog's input and buttons.
        return dialog.getDialog().getWindow().getDecorView();
    }
}
