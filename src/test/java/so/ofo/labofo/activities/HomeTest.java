package so.ofo.labofo.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Job C1: a logged-in user's home shows the tab host and asks the backend for the bikes around the user. */
@RunWith(RobolectricTestRunner.class)
// the app's location hub keeps listening where the first test's screens asked it to: the piles test, which needs a
// fix of its own, runs first
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class HomeTest {

    @org.junit.BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        TestBackend.get();
    }

    @Test
    public void loggedInHomeLoadsNearbyBikes() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137000");
        Intent home = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Activity screen = Screens.start(home, 0);
        assertEquals(HomeActivity.class, screen.getClass());
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/nearbyofoCar")));
    }

    /** Job C1: a tap on the map of a home with no business card shown leaves the home as it is. */
    @Test
    public void mapTapWithoutBusinessCardKeepsTheHome() throws Exception {
        TestBackend.logIn("13700137005");
        android.support.v4.app.FragmentActivity home = (android.support.v4.app.FragmentActivity) Screens.start(new Intent()
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        so.ofo.labofo.fragments.MainMapFragment map = so.ofo.labofo.fragments.journey.UnlockTest.find(home,
                so.ofo.labofo.fragments.MainMapFragment.class);
        assertTrue(Screens.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(map, "mJourneyStatus") != null));
        ((com.amap.api.maps.AMap.OnMapClickListener) map.getMap()).onMapClick(new com.amap.api.maps.model.LatLng(39.9, 116.4));
        assertTrue(map.isResumed());
    }

    /**
     * Job C1: the home's presenter follows the journey while the map shows, each return of the map to the start status
     * keeps one login listener of the home, and the journey and the login module let it go once the home closes.
     */
    @Test
    public void journeyAndLoginHoldTheHomeOnlyWhileItIsOpen() throws Exception {
        TestBackend.logIn("13700137006");
        org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class))).setup();
        final so.ofo.labofo.contract.journey.MainContract.Presenter presenter = org.robolectric.util.ReflectionHelpers.getField(
                so.ofo.labofo.fragments.journey.UnlockTest.find(home.get(), so.ofo.labofo.fragments.HomeFragment.class), "mPresenter");
        final java.util.List<?> listeners = org.robolectric.util.ReflectionHelpers.getField(
                so.ofo.labofo.repository.impl.JourneyRepository.getInstance(), "listeners");
        final java.util.List<?> loginListeners = org.robolectric.util.ReflectionHelpers.getField(
                com.zenvevel.login.ui.LoginManager.getInstance(), "listeners");
        assertTrue(Screens.waitFor(() -> presenter.getJourneyStatus() == so.ofo.labofo.model.JourneyConstants.JourneyStatus.ABOUT_BEGIN));
        assertTrue(listeners.contains(presenter));
        final java.util.concurrent.Callable<Long> homeListeners = () -> loginListeners.stream()
                .filter(l -> l.getClass().getName().startsWith(so.ofo.labofo.presenters.MainPresenter.class.getName() + "$")).count();
        final long open = homeListeners.call(); // this home's one, and those of homes earlier cases left open
        presenter.onResumeMap();
        presenter.onResumeMap();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(open, (long) homeListeners.call());
        home.pause().stop().destroy();
        assertFalse(listeners.contains(presenter));
        assertTrue(Screens.waitFor(() -> homeListeners.call() == open - 1));
    }

    /** Job C2: the no-parking area screen, opened by its route, asks the backend for the fences around the user. */
    @Test
    public void noParkingAreaLoadsFenceFromBackend() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137001");
        Activity home = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        com.zenvevel.map.model.CommonPosition at = com.zenvevel.pandora.location.LocationCache.getInstance().getPosition();
        double lat = at.getLatitude(), lng = at.getLongitude();
        backend.addFence("stopParking", new double[][]{{lat + .001, lng}, {lat, lng + .001}, {lat - .001, lng}});
        final int before = java.util.Collections.frequency(backend.calls(), "/ofo/Api/pricing/fences");
        com.zenvevel.route.OfoRouter.getInstance().route("operate-area").withString("fenceClass", "stopParking").navigate(home);
        final Activity area = Screens.start(Screens.nextStarted(), 0);
        assertEquals(so.ofo.labofo.activities.journey.OperatingAreaActivity.class, area.getClass());
        assertTrue(Screens.waitFor(() -> java.util.Collections.frequency(backend.calls(), "/ofo/Api/pricing/fences") > before));
    }

    /**
     * Job C1's piles: leaving the scan screen loads the billing instructions for the place; in a pile area the
     * backend holds, the next home shows the piles button and asks for the piles around.
     */
    @Test
    public void homeInPileAreaShowsPiles() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137002");
        backend.addPileArea(39.95, 116.35, 500);
        backend.addPile("P1", 39.951, 116.351, "pile by the gate");
        Intent home = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        android.support.v4.app.FragmentActivity first = (android.support.v4.app.FragmentActivity) Screens.start(home, 0);
        Screens.fixAt(39.95, 116.35);
        so.ofo.labofo.fragments.journey.UnlockTest.find(first, so.ofo.labofo.fragments.HomeFragment.class)
                .launchScanQrWindow(false); // the scan button
        Intent scan = shadowOf(first).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(so.ofo.labofo.activities.journey.ScanQrActivity.class, scan).setup().pause().stop().destroy();
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/pricing/info")));

        Activity again = Screens.start(home, 0);
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.iv_piles).getVisibility());
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/bicycles/parking_stop_nearby")));
    }

    /** Job C1, the map outside China: placing the centre marker again moves it, it does not leave the old one behind. */
    @Test
    public void overseasMapKeepsOneCentreMarker() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        com.baidu.mapapi.map.MapView mapView = new com.baidu.mapapi.map.MapView(screen);
        com.zenvevel.bdmap.BDMapAdapter map = new com.zenvevel.bdmap.BDMapAdapter(mapView);
        map.addOrUpdateMarker(new com.zenvevel.map.model.MarkerOptionWrapper()
                .position(new com.zenvevel.map.model.LatLngWrapper(48.85, 2.35)).title("MARKER_CENTER_MARKER"));
        map.addOrUpdateMarker(new com.zenvevel.map.model.MarkerOptionWrapper()
                .position(new com.zenvevel.map.model.LatLngWrapper(48.86, 2.36)).title("MARKER_CENTER_MARKER"));
        java.util.List<?> overlays = org.robolectric.util.ReflectionHelpers.getField(mapView.getMap(), "overlays");
        assertEquals(1, overlays.size());
        assertEquals(48.86, ((com.baidu.mapapi.map.Marker) overlays.get(0)).getPosition().latitude, 1e-9);
    }

    /**
     * Job C1's piles from the start: an SMS login loads the billing instructions for the place before any scan, so a
     * home created after the answer shows the piles button in a pile area and neither it nor the piles tip outside;
     * the home's AMap view is created, resumed, paused and destroyed in that order.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = ShadowMapView.class, instrumentedPackages = "com.amap.api.maps")
    public void smsLoginInPileAreaGivesTheHomeItsPiles() throws Exception {
        final BackendServer backend = TestBackend.get();
        backend.addPileArea(31.23, 121.47, 500);
        fixAt(31.23, 121.47);
        com.zenvevel.login.ui.LoginManager.getInstance().clearLoginData();
        final int before = java.util.Collections.frequency(backend.calls(), "/ofo/Api/pricing/info");
        Activity login = Screens.start(new Intent(Intent.ACTION_MAIN).setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), EntryActivity.class)), 3);
        ((android.widget.EditText) login.findViewById(R.id.et_phone)).setText("13700137003");
        login.findViewById(R.id.tv_get_code).performClick();
        Activity verify = Robolectric.buildActivity(com.zenvevel.login.ui.SmsVerifyActivity.class, Screens.nextStarted()).setup().get();
        com.zenvevel.login.ui.LoginTest.typeCode(verify, backend.lastSmsCode("13700137003"));
        verify.findViewById(R.id.tv_login).performClick();
        Intent home = Screens.nextStarted();
        assertTrue(Screens.waitFor(() -> java.util.Collections.frequency(backend.calls(), "/ofo/Api/pricing/info") > before
                && so.ofo.labofo.repository.impl.ConfigRepository.getInstance().isInPileArea()));
        org.robolectric.android.controller.ActivityController<HomeActivity> inside =
                Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertEquals(android.view.View.VISIBLE, inside.get().findViewById(R.id.iv_piles).getVisibility());
        inside.pause().stop().destroy();
        assertEquals(java.util.Arrays.asList("create", "resume", "pause", "destroy"), ShadowMapView.calls);

        fixAt(31.26, 121.47);
        TestBackend.logIn("13700137004");
        assertTrue(Screens.waitFor(() -> !so.ofo.labofo.repository.impl.ConfigRepository.getInstance().isInPileArea()));
        Activity outside = Screens.start(home, 0);
        assertEquals(android.view.View.GONE, outside.findViewById(R.id.iv_piles).getVisibility());
        assertEquals(android.view.View.GONE, outside.findViewById(R.id.marker_piles_tips).getVisibility());
    }

    /** A fresh fix, as the location service gives one. */
    private static void fixAt(double lat, double lng) {
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        com.zenvevel.pandora.neogeo.PositioningHub.getInstance().setLastLocation(fix);
    }

    /** Keeps the life calls AMap's map views get, in order; resume goes to AMap's map without its catch-all, so an error fails. */
    @org.robolectric.annotation.Implements(com.amap.api.maps.MapView.class)
    public static class ShadowMapView extends org.robolectric.shadows.ShadowViewGroup {
        static final java.util.List<String> calls = new java.util.ArrayList<>();
        @org.robolectric.annotation.RealObject
        com.amap.api.maps.MapView real;

        @org.robolectric.annotation.Implementation
        protected void onCreate(android.os.Bundle state) {
            calls.add("create");
            reflector(Life.class, real).onCreate(state);
        }

        @org.robolectric.annotation.Implementation
        protected void onResume() throws Exception {
            calls.add("resume");
            reflector(Life.class, real).getMapFragmentDelegate().onResume();
        }

        @org.robolectric.annotation.Implementation
        protected void onPause() {
            calls.add("pause");
            reflector(Life.class, real).onPause();
        }

        @org.robolectric.annotation.Implementation
        protected void onDestroy() {
            calls.add("destroy");
            reflector(Life.class, real).onDestroy();
        }
    }

    @org.robolectric.util.reflector.ForType(com.amap.api.maps.MapView.class)
    interface Life {
        @org.robolectric.util.reflector.Direct
        void onCreate(android.os.Bundle state);

        com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate getMapFragmentDelegate();

        @org.robolectric.util.reflector.Direct
        void onPause();

        @org.robolectric.util.reflector.Direct
        void onDestroy();
    }
}
