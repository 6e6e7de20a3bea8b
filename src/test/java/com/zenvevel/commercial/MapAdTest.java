/*
 * Checks map ads against the test backend. The first test seeds a mapMarker ad, fetches ads
 * through the commercial module and shows the first one as a dialog. It then taps the button and
 * waits until the backend's two counters for that ad reach one. A second test sets a last location
 * and reads the coordinates of the older ad request. The third installs ShadowAMap, which records
 * markers and the marker tap listener while still reaching the real AMap methods through
 * AMapReflector. The test can then find the ad's marker and fire the tap that opens the dialog
 * inside the map fragment.
 */
package com.zenvevel.commercial;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.zenvevel.commercial.map.MapAdDialog;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.neogeo.PositioningHub;

import org.junit.Test;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.CommercialWebActivity;
import so.ofo.labofo.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Job L1: the map slot's ad from the backend opens as a dialog, and its button opens the landing page. */
@RunWith(RobolectricTestRunner.class)
public class MapAdTest {

    @Test
    public void mapAdOpensItsLandingPageAndReportsShowAndClick() throws Exception {
        final BackendServer backend = TestBackend.get();
        String landing = backend.baseUrl() + "ofo/landing";
        // The returned id is the one the first fetched ad must carry.
        final String adId = backend.putStandInAd("mapMarker", "地图广告", landing);
        TestBackend.logIn("13400134000");
        final FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        final List<AdDetail> ads = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        // Results and errors are collected into lists, and the error list becomes the assertion
        // message if no ad arrives.
        PandoraModule.getInstance().getCommercialModule().fetchAds(39.98, 116.31).subscribe(ads::addAll, errors::add);
        assertTrue(String.valueOf(errors), Screens.waitFor(() -> !ads.isEmpty()));
        assertEquals(adId, ads.get(0).adId);
        PandoraModule.getInstance().getCommercialModule().showAdDialog(home.getSupportFragmentManager(), ads.get(0));
        final MapAdDialog[] dialog = new MapAdDialog[1];
        // A dialog counts only once its window holds the button view, so the click below has a
        // target.
        assertTrue(Screens.waitFor(() -> {
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof MapAdDialog && ((MapAdDialog) f).getDialog() != null
                        && ((MapAdDialog) f).getDialog().findViewById(R.id.button_tv) != null) {
                    dialog[0] = (MapAdDialog) f;
                }
            }
            return dialog[0] != null;
        }));
        // The click must start the commercial web screen, which is read back as the next started
        // intent.
        dialog[0].getDialog().findViewById(R.id.button_tv).performClick();
        Intent page = Screens.nextStarted();
        assertEquals(CommercialWebActivity.class.getName(), page.getComponent().getClassName());
        // The wait ends when both the show counter and the click counter for this ad equal one,
        // with the reports arriving asynchronously.
        assertTrue(Screens.waitFor(() -> backend.content().adCounts(adId)[0] == 1
                && backend.content().adCounts(adId)[1] == 1));
    }

    /** The app's older ad request carries the user's last position as it is, not cut to whole degrees. */
    @Test
    public void olderAdRequestCarriesTheLastPosition() throws Exception {
        TestBackend.get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9925);
        fix.setLongitude(116.3110);
        fix.setTime(System.currentTimeMillis());
        // The request built below reads its geo field from this last location.
        PositioningHub.getInstance().setLastLocation(fix);
        so.ofo.labofo.adt.business.ad.BusinessAdsRequest request =
                new so.ofo.labofo.adt.business.ad.BusinessAdsRequest(new String[]{"mapMarker"});
        // A tolerance of 1e-4 still tells 39.9925 apart from a value cut to 39.
        assertEquals(39.9925, request.geo.latitude, 1e-4);
        assertEquals(116.3110, request.geo.longitud, 1e-4);
    }

    /**
     * The AMap view draws natively (not here) and so lists no markers on screen: this keeps the markers the app adds
     * and the tap listener it sets, which the phone's touch on a marker calls.
     */
    @Implements(AMap.class)
    public static class ShadowAMap {
        /**
         * The markers list is static so the test body can read it without reaching the shadow
         * instance.
         */
        static final List<Marker> markers = new ArrayList<>();
        static AMap.OnMarkerClickListener taps;
        @RealObject
        AMap real;

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            // The real addMarker is called through the reflector, so the map still receives the
            // marker and the shadow only keeps a reference.
            Marker marker = reflector(AMapReflector.class, real).addMarker(options);
            markers.add(marker);
            return marker;
        }

        @Implementation
        protected void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
            // Only the last listener set is kept, and a later call replaces it.
            taps = listener;
            reflector(AMapReflector.class, real).setOnMarkerClickListener(listener);
        }
    }

    /**
     * The Direct methods reach AMap's own implementation and bypass the shadow, which would
     * otherwise call itself.
     */
    @ForType(AMap.class)
    interface AMapReflector {
        @Direct
        Marker addMarker(MarkerOptions options);

        @Direct
        void setOnMarkerClickListener(AMap.OnMarkerClickListener listener);
    }

    /**
     * instrumentedPackages makes Robolectric instrument the AMap maps classes, which the shadow
     * needs in order to take effect.
     */
    @Test
    @Config(shadows = ShadowAMap.class, instrumentedPackages = "com.amap.api.maps")
    public void mapAdNearTheUserIsAMarkerWhoseTapShowsTheAd() throws Exception {
        final BackendServer backend = TestBackend.get();
        final String adId = backend.content().addMapMarkerAd("附近广告", backend.baseUrl() + "ofo/landing", 39.9925, 116.3110);
        TestBackend.logIn("13400134001");
        final FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        final Marker[] ad = new Marker[1];
        assertTrue(Screens.waitFor(() -> {
            // Each check scans every recorded marker and keeps the one whose attached object is
            // this ad.
            for (Marker m : ShadowAMap.markers) {
                if (m.getObject() instanceof AdDetail && adId.equals(((AdDetail) m.getObject()).adId)) {
                    ad[0] = m;
                }
            }
            return ad[0] != null;
        }));
        // The stored listener is fired directly, in the way a touch on the marker would fire it.
        ShadowAMap.taps.onMarkerClick(ad[0]);
        android.support.v4.app.Fragment map = home.getSupportFragmentManager()
                .findFragmentByTag(so.ofo.labofo.fragments.MainMapFragment.class.getName());
        // The dialog is searched for in the map fragment's child manager, not in the activity's
        // manager.
        assertTrue(Screens.waitFor(() -> {
            for (android.support.v4.app.Fragment f : map.getChildFragmentManager().getFragments()) {
                if (f instanceof MapAdDialog && ((MapAdDialog) f).getDialog() != null) {
                    return true;
                }
            }
            return false;
        }));
    }
}
