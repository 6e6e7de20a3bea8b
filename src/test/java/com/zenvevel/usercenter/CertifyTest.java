package com.zenvevel.usercenter;

import android.app.Activity;
import android.widget.TextView;

import com.zenvevel.route.OfoRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.profile.SchoolCertificationActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job I3: the profile's certified-school item opens the school certification screen by its route, showing the school. */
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
}
