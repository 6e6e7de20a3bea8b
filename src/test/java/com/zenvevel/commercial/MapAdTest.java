package com.zenvevel.commercial;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.zenvevel.commercial.map.MapAdDialog;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.CommercialWebActivity;
import so.ofo.labofo.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job L1: the map slot's ad from the backend opens as a dialog, and its button opens the landing page. */
@RunWith(RobolectricTestRunner.class)
public class MapAdTest {

    @Test
    public void mapAdOpensItsLandingPageAndReportsShowAndClick() throws Exception {
        final BackendServer backend = TestBackend.get();
        String landing = backend.baseUrl() + "ofo/landing";
        final String adId = backend.putStandInAd("mapMarker", "地图广告", landing);
        TestBackend.logIn("13400134000");
        final FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        final List<AdDetail> ads = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        PandoraModule.getInstance().getCommercialModule().fetchAds(39.98, 116.31).subscribe(ads::addAll, errors::add);
        assertTrue(String.valueOf(errors), Screens.waitFor(() -> !ads.isEmpty()));
        assertEquals(adId, ads.get(0).adId);
        PandoraModule.getInstance().getCommercialModule().showAdDialog(home.getSupportFragmentManager(), ads.get(0));
        final MapAdDialog[] dialog = new MapAdDialog[1];
        assertTrue(Screens.waitFor(() -> {
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof MapAdDialog && ((MapAdDialog) f).getDialog() != null
                        && ((MapAdDialog) f).getDialog().findViewById(R.id.button_tv) != null) {
                    dialog[0] = (MapAdDialog) f;
                }
            }
            return dialog[0] != null;
        }));
        dialog[0].getDialog().findViewById(R.id.button_tv).performClick();
        Intent page = Screens.nextStarted();
        assertEquals(CommercialWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(Screens.waitFor(() -> backend.content().adCounts(adId)[0] == 1
                && backend.content().adCounts(adId)[1] == 1));
    }
}
