/*
 * Draws a walking route as one green polyline plus a marker at the start of each step.
 * recycleBitmaps drives the drawing. resetPolyline runs first to make fresh line options and load
 * the walker icon. Then the start point, every step's polyline points in order and the end point
 * are appended. Finally the options go to the base class's addPolyline. Any exception during this
 * is caught and printed, and the line is then not added.
 */
package so.ofo.mapofo.model;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

/**
 * 用于显示步行路线的类
 */
public class WalkRouteOverlay extends RouteOverlay {
	/**
	 * Route whose steps supply the points and marker text.
	 */
	private WalkPath path;
	/**
	 * Loaded once, on the first reset, then shared by every step marker.
	 */
	private BitmapDescriptor icon = null;
	/**
	 * Replaced on each draw, so points from an earlier call are never reused.
	 */
	private PolylineOptions polylineOptions;

	public WalkRouteOverlay(Context context, AMap map, WalkPath path,
			LatLonPoint startPoint, LatLonPoint endPoint) {
		super(context);
		// map, startPoint and endPoint are not declared here, so they come from RouteOverlay.
		this.map = map;
		this.path = path;
		this.startPoint = AMapServicesUtil.toLatLng(startPoint);
		this.endPoint = AMapServicesUtil.toLatLng(endPoint);
	}

	/**
	 * 添加步行路线到地图中
	 */
	public void recycleBitmaps() {
		// Must come first: it creates polylineOptions, which the add calls below need, and sets
		// icon before the markers use it.
		this.resetPolyline();
		try {
			List<WalkStep> walkpaths = this.path.getSteps();
			this.polylineOptions.add(this.startPoint);
			for (int i = 0; i < walkpaths.size(); i++) {
				WalkStep walkStep = walkpaths.get(i);
				// A step with an empty polyline throws here; the catch below stops the draw before
				// the line is added.
				LatLng latlng = AMapServicesUtil.toLatLng((walkStep
						.getPolyline().get(0)));
				this.addStepMarker(walkStep, latlng);
				this.addStepPolyline(walkStep);

			}
			this.polylineOptions.add(this.endPoint);
			this.drawMarkers();
			this.addPolyline();
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Joins the last point of one step to the first point of the next, and adds nothing when the
	 * two points are equal.
	 */
	private void drawBetweenSteps(WalkStep stepBegin, WalkStep stepEnd)
	{
		LatLonPoint fistPointA = this.getLastPoint(stepBegin);
		LatLonPoint lastpointB = this.getFirstPoint(stepEnd);
		if(fistPointA.equals(lastpointB))
		{
			return;
		}
		this.addLine(fistPointA, lastpointB);
	}

	private LatLonPoint getLastPoint(WalkStep walkpath)
	{
		// Throws on a step with an empty polyline.
		return walkpath.getPolyline().get(walkpath.getPolyline().size() - 1);
	}

	private LatLonPoint getFirstPoint(WalkStep  walkpath){
		return walkpath.getPolyline().get(0);
	}

	/*在引导折线上的点连成线*/
	private void addLine(LatLonPoint fistPointA, LatLonPoint lastpointB) {
		LatLng latlngA = AMapServicesUtil.toLatLng(fistPointA);
		LatLng latlngB = AMapServicesUtil.toLatLng(lastpointB);
		this.addLine(latlngA,latlngB);
	}


	private void addLine(LatLng latlngA, LatLng latlngLast) {
		// Both points go into the same single polyline, so the line also runs from whatever point
		// came before latlngA.
		polylineOptions.add(latlngA,latlngLast);/// 画线
	}

	private void addStepPolyline(WalkStep walkPath) {

		polylineOptions.addAll(AMapServicesUtil.toLatLngs(walkPath.getPolyline()));
	}
	/**
	 * 每一步导航的标记
	 * @param walkStep
	 * @param latLng
	 */
	private void addStepMarker(WalkStep walkStep,LatLng latLng) {
		// The 0.5, 0.5 anchor centres the icon on the step's first point; visible comes from the
		// base class.
		this.addMarker(new MarkerOptions().position(latLng)
				.title("方向:" + walkStep.getAction()
						+ "\n道路:" + walkStep.getRoad())
				.snippet(walkStep.getInstruction()).visible(visible)
				.anchor(0.5f, 0.5f).icon(icon));
	}
	/**
	 * 重置线
	 */
	private void resetPolyline() {
		if (icon == null) {
			icon = this.getManIcon();
		}
		this.polylineOptions = null;
		this.polylineOptions = new PolylineOptions();
		this.polylineOptions.color(this.getGreenColor()).width(
				this.getLineWidth());
	}

	private void addPolyline() {
		this.addPolyline(this.polylineOptions);
	}

	/**
	 * Empty here, so the drawMarkers call during drawing adds nothing beyond the step markers.
	 */
	@Override
	protected void drawMarkers() {
	}

}
