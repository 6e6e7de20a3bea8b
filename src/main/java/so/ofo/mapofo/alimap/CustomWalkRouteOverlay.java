/*
 * Draws a walking route on an AMap as a single-color polyline plus start and end markers. The
 * constructor keeps the path, converts both LatLonPoint ends to LatLng and records whether the end
 * marker's info window should open. recycleBitmaps() rebuilds the line from the start point, every
 * step's points and the end point, then creates markers through the MapAdapter and adds the line.
 * zoomToFit() animates the camera to the inherited route bounds.
 */
package so.ofo.mapofo.alimap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;

import java.util.List;

import so.ofo.mapofo.R;
import so.ofo.mapofo.model.WalkRouteOverlay;
import so.ofo.mapofo.tools.Utils;

public class CustomWalkRouteOverlay extends WalkRouteOverlay {

    private final String routeName;
    private Context context;

    private final WalkPath path;

    private List<WalkStep> walkSteps;

    private BitmapDescriptor stepIcon = null;

    private PolylineOptions polylineOptions;

    private Bitmap startIcon;

    private Bitmap endIcon;

    private boolean showEndInfo;

    private MapAdapter adapter;

    public CustomWalkRouteOverlay(Context context, MapAdapter adapter, AMap amap, WalkPath path,
                                  LatLonPoint startPoint, LatLonPoint endPoint, String routeName, boolean showEndInfo) {
        super(context, amap, path, startPoint, endPoint);
        map = amap;
        this.context = context;
        this.path = path;
        this.adapter = adapter;
        // After the base constructor runs, startPoint and endPoint are set to LatLng conversions,
        // which the polyline and drawMarkers() read.
        this.startPoint = Utils.toLatLng(startPoint);
        this.endPoint = Utils.toLatLng(endPoint);
        this.routeName = routeName;
        this.showEndInfo = showEndInfo;
    }

    @Override
    public void recycleBitmaps() {
        // A fresh PolylineOptions on each call keeps a second call from extending the old line.
        resetPolyline();
        // Any exception, such as a null path, is caught and printed; if it occurs before
        // drawMarkers(), nothing is drawn.
        try {
            walkSteps = path.getSteps();

            // For example, a start point, one step of 5 points and an end point give 7 vertices.
            polylineOptions.add(startPoint);
            for(int i = 0; i < walkSteps.size(); i++) {

                addStepPolyline(walkSteps.get(i));

            }
            polylineOptions.add(endPoint);

            drawMarkers();
            drawPolyline();
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    @Override
    public void zoomToFit() {
        // Padding is 30% of the screen width, so 720 px gives 216 px; the animation lasts 1000 ms
        // and is skipped when startPoint or map is null.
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

    /**
     * 连接相邻两段之间的空隙
     *
     * @param a 当前段落
     * @param b 下一个段落
     */
    private void drawBetweenSteps(WalkStep a, WalkStep b) {
        LatLonPoint from = lastPoint(a);
        LatLonPoint to = firstPoint(b);
        if (!from.equals(to)) {
            addSegment(from, to);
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
    private void addStepPolyline(WalkStep walkStep) {
        // Step points are appended as they are, so adjacent steps join directly.
        polylineOptions.addAll(Utils.toLatLngList(walkStep.getPolyline()));
    }

    private void addStepMarker(WalkStep walkStep,LatLng latlng) {
        addMarker(new MarkerOptions()
            .position(latlng)
                .title("方向:" + walkStep.getAction()
                    + "\n道路:" + walkStep.getRoad())
                .snippet(walkStep.getInstruction()).visible(visible)
                .anchor(0.5f, 0.5f)
                .icon(stepIcon));
    }

    private void resetPolyline() {
        if (stepIcon == null) {
            // stepIcon is loaded once from the inherited getManIcon() and reused.
            stepIcon = getManIcon();
        }
        polylineOptions = null;
        polylineOptions = new PolylineOptions();
        // Unlike the ride overlay, the line has one solid color from the inherited
        // getGreenColor().
        polylineOptions.color(getGreenColor()).width(getLineWidth());
    }

    @Override
    protected BitmapDescriptor getStartIcon() {
        // 自定义起点图标
        Bitmap bitmap = startIcon != null ? startIcon : loadBitmap(R.drawable.start_center_point);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    protected BitmapDescriptor getEndIcon() {
        // Always uses nearby_car_big_point; the endIcon set through setEndIcon() is not read here.
        return BitmapDescriptorFactory.fromBitmap(loadBitmap( R.drawable.nearby_car_big_point));
    }

    private void drawPolyline() {
        addPolyline(polylineOptions);
    }

    @Override
    protected void drawMarkers() {
        // The start-point marker is titled 起点 and uses the custom start icon or
        // start_center_point.
        endMarker = adapter.createMarker(new MarkerOptionWrapper()
                    .position(new LatLngWrapper(startPoint.latitude, startPoint.longitude))
                    .icon(startIcon != null ? startIcon : loadBitmap(R.drawable.start_center_point))
                    .title("起点"));

        // The end-point marker is titled with routeName and falls back to start_center_point when
        // no end icon was set.
        startMarker = adapter.createMarker(new MarkerOptionWrapper()
                .position(new LatLngWrapper(endPoint.latitude, endPoint.longitude))
                .icon(endIcon != null ? endIcon : loadBitmap(R.drawable.start_center_point))
                .title(routeName));
        // The info window opens only when showEndInfo was passed as true.
        if (showEndInfo) {
            startMarker.showInfoWindow();
        }
    }

    /**
     * drawable转bitmap
     */
    private Bitmap loadBitmap(int id) {
        // The resource must be a BitmapDrawable, or the cast throws ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(id);
        return bd.getBitmap();
    }

    /**
     * These setters affect only icons and markers built after the call, so set them before
     * recycleBitmaps().
     */
    public void setStartIcon(Bitmap startIcon) {
        this.startIcon = startIcon;
    }

    public void setEndIcon(Bitmap endIcon) {
        this.endIcon = endIcon;
    }
}
