/*
 * Draws a riding route on an AMap map from a planned ride path. The constructor stores the path
 * and converts the start and end points. recycleBitmaps then builds one polyline that runs from
 * the start point through every step's track points to the end point, and adds it to the map after
 * drawMarkers runs. The start and end icons fall back to bundled drawables unless resource ids
 * were set. The class is abstract, so a subclass must supply drawMarkers.
 */
package so.ofo.mapofo.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

import so.ofo.mapofo.R;

/**
 * 骑行路线覆盖物，在地图上显示骑行路线模块
 */
public abstract class RideRouteOverlay extends RouteOverlay {
    private RidePath ridePath;
    private String title;
    private int startIconRes;
    private int carIconRes;

	/**
	 * Rebuilt on each recycleBitmaps call, so a repeated call does not append points to an earlier
	 * line.
	 */
	private PolylineOptions polylineOptions;
	/**
	 * Loaded once and kept across later recycleBitmaps (add-to-map) calls.
	 */
	private BitmapDescriptor texture = null;
    /**
     * Held here because the base class keeps its own context private; it is used to load
     * drawables.
     */
    private Context context;


	/** 
	 * 通过此构造函数创建骑行路线图层。
	 * context 当前activity。 aMap 地图对象。ridePath 骑行路线规划路径。 start 起点。 end 终点。
	 */
	public RideRouteOverlay(Context context, AMap aMap, RidePath ridePath,
			LatLonPoint start, LatLonPoint end, String title) {
        super(context);
        map = aMap;
        this.ridePath = ridePath;
        this.context = context;
        // Converted once here; start and end must not be null, or the conversion throws.
        startPoint = AMapServicesUtil.toLatLng(start);
        endPoint = AMapServicesUtil.toLatLng(end);
        this.title = title;
    }

    /**
     * 将骑行路线添加到地图上
     */
    public void recycleBitmaps() {
        // initPolyline must run first because it creates the options that the loop appends to.
        initPolyline();
        // Any failure, such as a null path or steps list, is printed and swallowed, and nothing
        // after the failing step is drawn. Calling this again adds another polyline and set of
        // markers next to the earlier ones unless clear runs first.
        try {
            List<RideStep> paths = ridePath.getSteps();
            polylineOptions.add(startPoint);
            for (int i = 0; i < paths.size(); i++) {
                RideStep step = paths.get(i);
                addStepPolyline(step);
            }
            polylineOptions.add(endPoint);
            drawMarkers();
            drawPolyline();
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    @Override
    protected BitmapDescriptor getStartIcon() {
        // The field defaults to 0 when unset, so any positive id replaces the bundled start icon.
        int res = startIconRes > 0 ? startIconRes : R.drawable.start_center_point;
        return BitmapDescriptorFactory.fromBitmap(drawableToBitmap(res));
    }

    @Override
    protected BitmapDescriptor getEndIcon() {
        // The end icon comes from carIconRes and falls back to a bundled car drawable.
        int res = carIconRes > 0 ? carIconRes : R.drawable.nearby_car_big_point;
        return BitmapDescriptorFactory.fromBitmap(drawableToBitmap(res));
    }


    private Bitmap drawableToBitmap(int res) {
        // The cast requires a BitmapDrawable; a vector or shape drawable throws ClassCastException
        // here.
        return ((BitmapDrawable)context.getResources().getDrawable(res)).getBitmap();
    }

	/**
	 * 将该步的轨迹点加入路线
	 * 
	 */
	private void addStepPolyline(RideStep rideStep) {
        // Track points are appended in step order, so the line follows the route from one step
        // into the next.
        polylineOptions.addAll(AMapServicesUtil.toLatLngs(rideStep.getPolyline()));
	}

	/**
	 * 在地图上添加marker。
	 * 
	 */
	private void addStepMarker(RideStep step, LatLng latlng) {
        addMarker(new MarkerOptions()
                .position(latlng)
                .title("方向:"+step.getAction()+"\n道路:"+step.getRoad())
                .snippet(step.getInstruction())
                .visible(visible)
                .title(title)
                .anchor(0.5f,0.5f)
                .icon(texture));

    }

	private void initPolyline() {
		//如果没有设置骑行路线覆盖物的ICON资源，使用默认的
		if(texture==null){
			texture = BitmapDescriptorFactory.fromResource(R.drawable.amap_ride);
		}
		polylineOptions=null;
		polylineOptions = new PolylineOptions();
	    // Color and width come from overridable base-class methods, so a subclass can restyle the
	    // line.
	    polylineOptions.color(getLineColor()).width(getLineWidth());
	}
	
	/**
	 * 添加路线
	 */
	private void drawPolyline() {
        addPolyline(polylineOptions);
	}

    /**
     * Read each time getStartIcon runs; a value of 0 or less keeps the default icon.
     */
    public void setStartIconRes(@DrawableRes int resId) {
        this.startIconRes = resId;
    }

    public void setCarIconRes(@DrawableRes int resId) {
        this.carIconRes = resId;
    }
}
