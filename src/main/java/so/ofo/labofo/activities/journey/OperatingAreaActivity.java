/*
 * Draws fence polygons and ride markers on a map beneath a tip panel that can fold. onCreate
 * builds the views in code, creates OperateAreaPresenter for the current city and asks it to load
 * fences around the cached location. The OperatingAreaContract.View methods below then draw the
 * polygons, markers and tip text and fit the camera. onResume, onPause and onDestroy forward to
 * the map view, which onCreate creates first, so it exists before any of them run.
 */
package so.ofo.labofo.activities.journey;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvevel.map.common.IMap;
import com.zenvevel.map.common.IMapView;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.map.model.CommonPosition;

import java.util.ArrayList;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.contract.journey.OperatingAreaContract;
import so.ofo.labofo.presenters.OperateAreaPresenter;
import so.ofo.labofo.utils.CityUtils;
import so.ofo.labofo.utils.inner.MapUtils;

/**
 * 运营区域 / 禁停区域: draws the nearby fence of the requested class ("custom" operating area or
 * "stopParking" no-parking area) on a map around the user, with the area's tip text in a panel
 * that the user can fold. Reached by the route "operate-area" with "fenceClass" and, for an order,
 * "extra_order_num" (then the ride's start and end points are marked too).
 */
@Route(path = "/main/operate_area")
public class OperatingAreaActivity extends BaseActivity implements OperatingAreaContract.View {

    /**
     * Filled by ARouter.inject in onCreate; null when the route carries no order, and passed
     * unchanged to the presenter.
     */
    @Autowired(name = "extra_order_num")
    String orderNum;

    @Autowired(name = "fenceClass")
    String fenceClass;

    /** Whether the tip panel is unfolded; FoldToggleClickListener flips it. */
    boolean mIsOpen = true;

    private OperatingAreaContract.Presenter presenter;
    private IMapView mapView;
    private IMap map;
    private TextView tipsText;
    private View tipsPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before loadOperatingArea below, which reads orderNum and fenceClass.
        ARouter.getInstance().inject(this);

        // The map container fills the FrameLayout and the tip panel is laid over its bottom edge,
        // so the panel covers part of the map instead of shrinking it.
        FrameLayout root = new FrameLayout(this);
        FrameLayout mapContainer = new FrameLayout(this);
        root.addView(mapContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        TextView toggle = new TextView(this);
        toggle.setText("▼");
        toggle.setGravity(Gravity.CENTER);
        // Tapping the arrow row goes to FoldToggleClickListener, which is handed this activity.
        toggle.setOnClickListener(new FoldToggleClickListener(this));
        tipsText = new TextView(this);
        tipsText.setTextColor(Color.DKGRAY);
        panel.addView(toggle);
        panel.addView(tipsText);
        tipsPanel = panel;
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        // The map view is placed inside mapContainer and gets the saved state before getMap is
        // asked for the map object that every drawing method uses.
        mapView = MapUtils.createMapView(0, mapContainer);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap(this);

        // setPresenter stores the presenter in the field, so it has to run before that field is
        // used a few lines below.
        setPresenter(new OperateAreaPresenter(this, CityUtils.getCurrentCity()));
        CommonPosition position = LocationCache.getInstance().getPosition();
        // Without a cached position nothing is requested, and the map shows no fences or markers.
        if (position != null) {
            presenter.loadOperatingArea(position.getLatitude(), position.getLongitude(), orderNum, fenceClass);
        }
    }

    /**
     * Folds the tip panel down to its toggle row, or unfolds it.
     */
    void showAnimationForFoldStatus(boolean isOpen) {
        // Only the text row changes visibility; the toggle row stays, so a folded panel shrinks to
        // the arrow.
        tipsText.setVisibility(isOpen ? View.VISIBLE : View.GONE);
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
    public void setPresenter(OperatingAreaContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOperatingFence(ArrayList<LatLngWrapper> outSideFences) {
        // The two fence colours share one RGB value and differ only in the alpha byte, 0xFF
        // against 0x33; the no-parking fence below follows the same pattern with its own hue.
        map.addPolygon(outSideFences, 4, 0xFF4A90E2, 0x334A90E2);
    }

    @Override
    public void showNoParkingFence(ArrayList<LatLngWrapper> inSideFences) {
        map.addPolygon(inSideFences, 4, 0xFFD0021B, 0x33D0021B);
    }

    @Override
    public void showStartMarker(double[] latLng) {
        // Elements 0 and 1 go to LatLngWrapper in that order; an array shorter than two throws
        // ArrayIndexOutOfBoundsException.
        map.addMarker(new MarkerOptionWrapper().position(new LatLngWrapper(latLng[0], latLng[1])).title("start"));
    }

    @Override
    public void showEndMarker(double[] latLng) {
        map.addMarker(new MarkerOptionWrapper().position(new LatLngWrapper(latLng[0], latLng[1])).title("end"));
    }

    @Override
    public void showOperateTipsView() {
        // Shows or hides the whole panel, toggle row included, unlike the fold, which hides only
        // the text.
        tipsPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOperateTipsView() {
        tipsPanel.setVisibility(View.GONE);
    }

    @Override
    public void showTipsText(String rangeText) {
        // Null or empty text clears the label.
        tipsText.setText(TextUtils.isEmpty(rangeText) ? "" : rangeText);
    }

    @Override
    public void animateCamera(ArrayList<LatLngWrapper> fencePoints) {
        // With no points the camera is not moved and keeps its previous position.
        if (fencePoints == null || fencePoints.isEmpty()) {
            return;
        }
        // The fit uses the content view's current pixel size as the viewport.
        View content = findViewById(android.R.id.content);
        map.zoomToFit(content.getWidth(), content.getHeight(), 40, 40, fencePoints);
    }
}
