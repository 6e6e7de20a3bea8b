package com.zenvevel.usercenter;

import android.app.Activity;
import android.widget.TextView;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.ui.UserInfoSetActivity;
import com.zenvevel.usercenter.ui.about.AboutActivity;
import com.zenvevel.usercenter.ui.about.OpenSourceLicensesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import so.ofo.labofo.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job I4: settings lead to the about screen, which shows the build's version and opens the licences. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void settingsAboutShowsVersionAndLicences() throws Exception {
        OfoRouter.getInstance().route("setting").navigate();
        Activity settings = Screens.start(Screens.nextStarted(), 0);
        assertEquals(UserInfoSetActivity.class, settings.getClass());
        settings.findViewById(R.id.item_about).performClick();
        Activity about = Screens.start(Screens.nextStarted(), 0);
        assertEquals(AboutActivity.class, about.getClass());
        String version = ((TextView) about.findViewById(R.id.version_text)).getText().toString();
        assertTrue(version, version.startsWith("v " + PandoraModule.getInstance().getVersionName() + " (build "));

        about.findViewById(R.id.item_licenses).performClick();
        final Activity licences = Screens.start(Screens.nextStarted(), 0);
        assertEquals(OpenSourceLicensesActivity.class, licences.getClass());
        assertTrue(Screens.waitFor(() -> Screens.texts(licences).contains("RxJava")));
    }
}
