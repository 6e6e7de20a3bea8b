/*
 * Checks the school-certification screens. One test routes to the certified-school screen with a
 * school name as an extra and reads it back. The other fills the freshman form, picks a school
 * through a start-for-result round trip to the selection list, submits it, and checks what the
 * backend stored. The backend is fetched once before the tests run. Each test logs in with its own
 * number and drains the intents the login queued before it routes.
 */
package com.zenvevel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevel.route.OfoRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.UniversitySelectionActivity;
import so.ofo.labofo.activities.profile.CertifyFreshmenActivity;
import so.ofo.labofo.activities.profile.PostCertifyFreshmenActivity;
import so.ofo.labofo.activities.profile.SchoolCertificationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job I3: the profile's certified-school item opens the school certification screen by its route, showing the school;
 * the freshman form picks a school from the backend's list and submits the certification.
 */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    @Test
    public void campusRouteShowsTheCertifiedSchool() throws Exception {
        TestBackend.logIn("13300133002");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login itself started
        }
        // as UserInfoFragment.setSchoolAuth's item does
        OfoRouter.getInstance().route("campus-authentication").withString("cur_school", "北京大学")
                .navigate();
        android.content.Intent opened = Screens.nextStarted();
        assertEquals(SchoolCertificationActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Screens.start(opened, 0);
        assertEquals("北京大学", ((TextView) screen.findViewById(R.id.tv_your_school)).getText().toString());
    }

    @Test
    public void freshmanPicksSchoolAndSubmits() throws Exception {
        TestBackend.logIn("13300133003");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login itself started
        }
        Activity form = Robolectric.buildActivity(CertifyFreshmenActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.editTextName)).setText("王小明");
        form.findViewById(R.id.textViewSchool).performClick();
        // The picker is started for a result, so the form's shadow holds the intent that later
        // pairs the answer with this request.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The same start also sits in the application's queue; draining it leaves that queue empty
        // for the commit's intent, which Screens.nextStarted reads further down.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the same start, as the application saw it
        }
        Activity list = Robolectric.buildActivity(UniversitySelectionActivity.class, pick).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.university_selection_rv);
        // The list is filled from the backend after the screen starts; at least two rows are
        // needed because the second row is the one clicked.
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1));
        // An explicit measure and layout at 480 by 800 pixels gives the RecyclerView a size in
        // which to bind rows, so getChildAt(1) returns a row view.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        TextView second = (TextView) rows.getChildAt(1);
        String school = second.getText().toString();
        second.performClick();
        // Hands the list's result intent back to the form as if the picker had finished with
        // RESULT_OK, which fills the school field checked next.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(school, ((TextView) form.findViewById(R.id.textViewSchool)).getText().toString());

        form.findViewById(R.id.commit_cert_button).performClick();
        Intent done = Screens.nextStarted();
        assertEquals(PostCertifyFreshmenActivity.class.getName(), done.getComponent().getClassName());
        // The stored certification is an array: index 0 holds the typed name and index 1 the
        // school value, which must match the extra the list returned.
        String[] kept = TestBackend.get().campus().certification("13300133003");
        assertEquals("王小明", kept[0]);
        assertEquals(shadowOf(list).getResultIntent().getStringExtra("KEY_IN_RETURNED_STRING_INTENT_EXTRA"), kept[1]);
        // the user info now carries the certified school
        final String[] code = new String[1];
        // A one-slot array lets the lambda store the answer, since a lambda can only capture
        // effectively final locals.
        com.zenvevel.pandora.common.Callback<com.zenvevel.pandora.model.UserInfoV4_user> info = user -> code[0] = user.schoolCode;
        UserModule.getInstance().requestUserInfo(info, true);
        assertTrue(Screens.waitFor(() -> kept[1].equals(code[0])));
    }
}
