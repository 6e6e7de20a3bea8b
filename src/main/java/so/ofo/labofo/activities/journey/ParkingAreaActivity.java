/*
 * Shows parking piles near a chosen point on a map, with a confirm button beneath. onCreate builds
 * the layout in code, centres the map on the injected POI_LATLON point and asks
 * ParkingAreaPresenter for piles there. The answer arrives through showParkings or showNoParking.
 * The map view's lifecycle follows this activity's own lifecycle methods. The result carries no
 * data: the caller only learns that the rider confirmed, and going back leaves the default
 * RESULT_CANCELED.
 */
package so.ofo.labofo.activities.journey;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.services.core.LatLonPoint;
import com.zenvevel.map.common.IMap;
import com.zenvevel.map.common.IMapView;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;

import java.util.ArrayList;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.contract.journey.ParkingAreaContract;
import so.ofo.labofo.presenters.ParkingAreaPresenter;
import so.ofo.labofo.utils.CityUtils;
import so.ofo.labofo.utils.inner.MapUtils;

/**
 * 停车点: the parking piles around a searched destination (route "parking-area" with "POI_LATLON"
 * and "EXTRA_POI_TEXT", started for result by the home map). Confirming answers RESULT_OK, after
 * which the home map goes on to scanning.
 */
@Route(path = "/main/parking_area")
public class ParkingAreaActivity extends BaseActivity implements ParkingAreaContract.View {

    @Autowired(name = "extra_order_num")
    String orderNum;

    @Autowired(name = "fenceClass")
    String fenceClass;

    /**
     * Injected by ARouter.inject; when the route carries no point, onCreate neither moves the
     * camera nor loads piles.
     */
    @Autowired(name = "POI_LATLON")
    LatLonPoint mLatLonPoint;

    @Autowired(name = "EXTRA_POI_TEXT")
    String mPoiText;

    private ParkingAreaContract.Presenter presenter;
    private IMapView mapView;
    private IMap map;
    private TextView tipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the text and the point are read below.
        ARouter.getInstance().inject(this);

        FrameLayout root = new FrameLayout(this);
        FrameLayout mapContainer = new FrameLayout(this);
        root.addView(mapContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        tipsText = new TextView(this);
        // A null or missing text shows as an empty label.
        tipsText.setText(TextUtils.isEmpty(mPoiText) ? "" : mPoiText);
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        // Confirming does not wait for piles to load; it answers RESULT_OK with no extras at any
        // time.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        panel.addView(tipsText);
        panel.addView(confirm);
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        // The map view must exist before onResume, onPause and onDestroy forward to it.
        mapView = MapUtils.createMapView(0, mapContainer);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap(this);

        setPresenter(new ParkingAreaPresenter(this, CityUtils.getCurrentCity()));
        if (mLatLonPoint != null) {
            // The camera moves first, so the point is centred even if no piles arrive.
            map.moveCamera(16f, mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude(), false);
            presenter.loadParkingAreas(mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void setPresenter(ParkingAreaContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showParkings(ArrayList<MarkerOptionWrapper> parkingOptions) {
        map.addMarkers(parkingOptions);
        ArrayList<LatLngWrapper> points = new ArrayList<>();
        // Collects each marker's position so the camera can fit every pile within the content
        // view's current pixel size.
        for (MarkerOptionWrapper option : parkingOptions) {
            points.add(option.getPosition());
        }
        View content = findViewById(android.R.id.content);
        map.zoomToFit(content.getWidth(), content.getHeight(), 40, 40, points);
    }

    @Override
    public void showNoParking() {
        // Keeps the destination text and puts the notice on a new line: with "Gate A" it reads
        // "Gate A\n附近没有停车点"; with no text, only the notice shows.
        tipsText.setText((TextUtils.isEmpty(mPoiText) ? "" : mPoiText + "\n") + "附近没有停车点");
    }
}
