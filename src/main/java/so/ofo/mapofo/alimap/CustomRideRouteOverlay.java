/*
 * Draws a riding route on an AMap as one gradient polyline plus start and end markers. The
 * constructor keeps the path and converts both LatLonPoint ends to LatLng. Optional icons and
 * names come in through setters and take effect when recycleBitmaps() runs, since that method
 * builds and draws everything. Markers are made through the MapAdapter, while the line goes
 * through the inherited addPolyline(). zoomToFit() animates the camera to the inherited route
 * bounds.
 */
package so.ofo.mapofo.alimap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.WalkStep;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;

import java.util.ArrayList;
import java.util.List;

import so.ofo.mapofo.R;
import so.ofo.mapofo.model.RideRouteOverlay;
import so.ofo.mapofo.tools.Utils;

public class CustomRideRouteOverlay extends RideRouteOverlay {

    private final String routeName;
    private Context context;

    private final RidePath path;

    private List<RideStep> rideSteps;

    private BitmapDescriptor stepIcon = null;

    private PolylineOptions polylineOptions;

    private Bitmap startIcon;

    private Bitmap endIcon;

    private String startName;

    private String endName;

    private MapAdapter adapter;

    public CustomRideRouteOverlay(Context context, MapAdapter adapter, AMap amap, RidePath path,
                                  LatLonPoint startPoint, LatLonPoint endPoint, String routeName) {
        super(context, amap, path, startPoint, endPoint,routeName);
        map = amap;
        this.context = context;
        this.path = path;
        this.adapter = adapter;
        // After the base constructor runs, startPoint and endPoint are set to LatLng conversions,
        // which the polyline and drawMarkers() read.
        this.startPoint = Utils.toLatLng(startPoint);
        this.endPoint = Utils.toLatLng(endPoint);
        this.routeName = routeName;
    }

    @Override
    public void recycleBitmaps() {
        // Starts from a new PolylineOptions on each call, so calling again does not append onto
        // the previous line.
        initPolyline();
        // Any exception, such as a null path or step list, is caught and printed; if it occurs
        // before drawMarkers(), nothing is drawn.
        try {
            rideSteps = path.getSteps();

            // Vertex order is the start point, then each step's points in step order, then the end
            // point; for example, two steps of 3 and 4 points give 9 vertices.
            polylineOptions.add(startPoint);
            for(int i = 0; i < rideSteps.size(); i++) {

                addStepPolyline(rideSteps.get(i));

            }
            polylineOptions.add(endPoint);

            // Markers are created before the polyline is added.
            drawMarkers();
            drawPolyline();
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    @Override
    public void zoomToFit() {
        // Padding is 30% of the screen width, so a 1080 px screen gives 324 px; the animation
        // lasts 1000 ms, and nothing happens when startPoint or map is null.
        int screenWidth = Utils.getScreenWidth(context);
        if (startPoint != null && map != null) {
            try {
                LatLngBounds bounds = getLatLngBounds();
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) (screenWidth * 0.3F)), 1000L, new AMap.CancelableCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFinish() {
                    }
                });
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }
        }

    }

    private LatLonPoint lastPoint(WalkStep walkStep) {
        return walkStep.getPolyline().get(walkStep.getPolyline().size() - 1);
    }

    private LatLonPoint firstPoint(WalkStep walkStep) {
        return walkStep.getPolyline().get(0);
    }

    private void addSegment(LatLonPoint a, LatLonPoint b) {
        addLine(Utils.toLatLng(a), Utils.toLatLng(b));
    }

    private void addLine(LatLng a, LatLng b) {
        polylineOptions.add(a, b);
    }

    /**
     * 路线方案每一段的绘制
     */
    private void addStepPolyline(RideStep rideStep) {
        // Appends the step's points, converted to LatLng, in order; adjacent steps join directly,
        // with no extra connecting segment.
        polylineOptions.addAll(Utils.toLatLngList(rideStep.getPolyline()));
    }

    private void addStepMarker(RideStep rideStep,LatLng latlng) {
        addMarker(new MarkerOptions()
            .position(latlng)
                .title("方向:" + rideStep.getAction() + "\n道路:" + rideStep.getRoad())
                .snippet(rideStep.getInstruction()).visible(visible)
                .anchor(0.5f, 0.5f)
                .icon(stepIcon));
    }

    private void initPolyline() {
        // stepIcon is loaded once from the inherited getManIcon() and kept across calls.
        if (stepIcon == null) {
            stepIcon = getManIcon();
        }
        polylineOptions = null;
        polylineOptions = new PolylineOptions();
        List<Integer> colorList = new ArrayList<Integer>();
        // Two opaque ARGB colors form the gradient, running from the first to the second along the
        // line.
        colorList.add(0xFFFFDC00);
        colorList.add(0xFFFFA135);
        polylineOptions.useGradient(true).colorValues(colorList).width(getLineWidth());
    }

    @Override
    protected BitmapDescriptor getStartIcon() {
        // Falls back to the start_center_point drawable when no start icon was set.
        Bitmap bitmap = startIcon != null ? startIcon : drawableToBitmap(R.drawable.start_center_point);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    protected BitmapDescriptor getEndIcon() {
        // Falls back to the nearby_car_big_point drawable when no end icon was set.
        Bitmap bitmap = endIcon != null ? endIcon : drawableToBitmap( R.drawable.nearby_car_big_point);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void drawPolyline() {
        addPolyline(polylineOptions);
    }

    @Override
    protected void drawMarkers() {
        // The marker at startPoint uses the custom start icon or start_center_point, and is titled
        // startName, or 起点 when startName is null or empty.
        endMarker = adapter.createMarker(new MarkerOptionWrapper()
                .position(new LatLngWrapper(startPoint.latitude, startPoint.longitude))
                .icon(startIcon != null ? startIcon : drawableToBitmap(R.drawable.start_center_point))
                .title(TextUtils.isEmpty(startName) ? "起点" : startName));

        // The marker at endPoint also falls back to start_center_point, and to the title 终点 when
        // endName is null or empty.
        startMarker = adapter.createMarker(new MarkerOptionWrapper()
                .position(new LatLngWrapper(endPoint.latitude, endPoint.longitude))
                .icon(endIcon != null ? endIcon :  drawableToBitmap(R.drawable.start_center_point))
                .title(TextUtils.isEmpty(endName) ? "终点" : endName));
    }

    /**
     * drawable转bitmap
     */
    private Bitmap drawableToBitmap(int id) {
        // The resource must be a BitmapDrawable, or the cast throws ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(id);
        return bd.getBitmap();
    }

    /**
     * These setters are read only when icons and markers are next built, so call them before
     * recycleBitmaps().
     */
    public void setStartIcon(Bitmap startIcon) {
        this.startIcon = startIcon;
    }

    public void setEndIcon(Bitmap endIcon) {
        this.endIcon = endIcon;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }
}
