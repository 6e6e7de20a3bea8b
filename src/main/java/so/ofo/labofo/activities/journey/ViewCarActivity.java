/*
 * Draws the operating region on a map, adds a marker at the last known position, and fits the
 * camera around them. The region's polygons come from the launching intent when its parcel holds a
 * non-empty area. Otherwise they come from an OperationRegionPresenter, which calls
 * showRegionPoints. Every polygon vertex and the current position are gathered in the shared
 * points list, which is passed to zoomToFit. The map view's lifecycle follows the activity's
 * create, resume, pause and destroy callbacks.
 */
package so.ofo.labofo.activities.journey;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.map.common.IMap;
import com.zenvevel.map.common.IMapView;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.common.ScreenUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.Point;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.region.OperationRegionContract;
import so.ofo.labofo.presenters.OperationRegionPresenter;
import so.ofo.labofo.utils.inner.MapUtils;

@Route(path = "/main/operation_region")
public class ViewCarActivity extends BaseActivity implements OperationRegionContract.View {

    /**
     * Key for a Parcels-wrapped UnfinishedInfoV2 whose area field holds the region polygons.
     */
    public static final String EXTRA_AREA_DATA_KEY = "EXTRA_POST_AREA_DATA";
    private OperationRegionContract.Presenter presenter;

    //地图
    private IMapView mapView;
    //覆盖物
    private IMarker currentMarker;
    private CommonPosition currentLocation;

    private IMap mapController;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_car);

        // The map view's onCreate receives the saved state along with the activity's own.
        mapView = MapUtils.createMapView(0, (FrameLayout) findViewById(R.id.map));
        mapView.onCreate(savedInstanceState);
        mapController = mapView.getMap(this);
        // Without a map controller, nothing is drawn and no presenter is started.
        if (mapController != null) {
            UnfinishedInfoV2 data = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_AREA_DATA_KEY));
            // The region is drawn straight from the intent only when area has at least one
            // polygon; otherwise the presenter supplies it.
            if (data != null && data.area != null && data.area.length > 0) {
                showRegionPoints(data.area);
            } else {
                setPresenter(new OperationRegionPresenter(this));
                presenter.start();
            }

            currentLocation = PositioningHub.getInstance().getLastPosition();
            if (currentLocation != null) {
                // The position is added to points before zoomToFit, so the fitted view includes
                // it.
                points.add(new LatLngWrapper(currentLocation.getLatitude(), currentLocation.getLongitude()));
                addCurrentLocationMarker();
            }

            // A 40dp padding, in pixels, is applied on both padding arguments of zoomToFit.
            int padding = ScreenUtils.dpToPxInt(this, 40f);
            mapController.zoomToFit(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), padding, padding, points);
        }
    }

    /**
     * Filled in during onCreate by showRegionPoints and the current position; it keeps growing
     * across every showRegionPoints call.
     */
    ArrayList<LatLngWrapper> points = new ArrayList<>();

    private void addCurrentLocationMarker() {
        // Removing the previous marker keeps at most one current-position marker on the map.
        if (currentMarker != null) {
            currentMarker.remove();
        }
        // The marker options are built on a background thread, and the marker is added to the map
        // back on the main thread.
        RxSchedulers.runInBackground(new Runnable() {

            @Override public void run() {
                final MarkerOptionWrapper markerOptions =
                        MapUtils.createMapMarker(new LatLngWrapper(currentLocation.getLatitude(), currentLocation.getLongitude()), "CENTER_MARKER");

                RxSchedulers.runOnMainThread(new Runnable() {

                    @Override public void run() {
                        currentMarker = mapController.addMarker(markerOptions);
                    }
                });
            }
        });
    }

    /**
     * Draws one polygon with the color_ffcc00 outline, the color_f8f3d0 fill and a 2dp stroke.
     */
    public void drawRegion(ArrayList<LatLngWrapper> points) {
        int lineColor = getResources().getColor(R.color.color_ffcc00);
        int regionColor = getResources().getColor(R.color.color_f8f3d0);
        int strokeWidth = (int) ScreenUtils.dpToPx(this, 2f);

        mapController.addPolygon(points, strokeWidth, lineColor, regionColor);
    }

    @Override protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void setPresenter(OperationRegionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRegionPoints(Point[][] pointsArray) {
        // A null or empty array draws nothing and leaves points unchanged.
        if (pointsArray == null || pointsArray.length <= 0) return;
        // For example, two rings of 4 and 5 vertices draw two polygons and add nine entries to
        // points.
        for (int i = 0; i < pointsArray.length; i++) {
            ArrayList<LatLngWrapper> list = new ArrayList<LatLngWrapper>();
            for (int j = 0; j < pointsArray[i].length; j++) {
                LatLngWrapper latLng = new LatLngWrapper(pointsArray[i][j].lat, pointsArray[i][j].lng);
                list.add(latLng);
                points.add(latLng);
            }
            drawRegion(list);
        }
    }

}
