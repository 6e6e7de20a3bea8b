/*
 * Defines the view and presenter for the home map. The view wraps an IMap: camera moves and zooms,
 * screen-to-coordinate conversion, adding and clearing markers, location and center markers,
 * operation, parking, forbidden and red-packet fences, nearby and operation popups, and pile and
 * business info windows. The presenter searches cars and fences around a LatLngWrapper and returns
 * RxJava Singles for cars-and-fences and for fence points. It also formats distance, builds marker
 * icons, and reacts to marker clicks, map resume and journey status.
 */
package so.ofo.labofo.contract.journey;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.zenvevel.map.common.IMap;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.commercial.AdDetail;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.adt.FenceInfo;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.model.NearBusinessInfo;
import so.ofo.labofo.model.NearbyCarResult;
import so.ofo.labofo.presenters.MainMapPresenter;

public interface MainMapContract {

    /**
     * Camera calls take float zoom levels; the zoomCamera(currentLatLng, allPoints) overload fits
     * the camera to a set of points instead.
     */
    interface View extends BaseView<Presenter> {

        Activity activity();

        /**
         * 获取map对象
         */
        IMap getMap();

        /**
         * 位置转换（地图可视化区域屏幕位置转成经纬度）
         */
        LatLngWrapper getLatLngFromScreenPosition(int x, int y);

        /**
         * 更新指定位置信息
         */
        void updateLocation(boolean isTrack);

        /**
         * 缩放地图
         */
        void zoomCamera(float level);

        /**
         * 移动
         */
        void animateCamera(float level, LatLngWrapper target, boolean forceChange);

        /**
         * 根据指定点集缩放地图
         */
        void zoomCamera(LatLngWrapper currentLatLng, List<LatLngWrapper> allPoints);

        /**
         * marker集合添加
         */
        List<IMarker> addMarkers(@NonNull List<MarkerOptionWrapper> markers);

        /**
         * 单个marker添加
         */
        IMarker addMarker(@NonNull MarkerOptionWrapper markerOption);

        /**
         * 删除Marker
         */
        void clearAll();

        /**
         * 删除动画
         */
        void clearAnimation();

        /**
         * 添加定位marker
         */
        void addLocationMarker();

        /**
         * 刷新中心point
         */
        void refreshCenterMarker();

        /**
         * 移除中心point
         */
        void removeCenterMarker();

        /**
         * 清除当前页的信息
         */
        void clearMarkerByTitle(String carNum);

        void showOperationFences(FenceInfo fenceInfo);

        /**
         * CarLogic: 根据定位结果做相应的之后的展示
         */
        void onNearByBikeRefreshSuccess(LatLngWrapper latLngWrapper);

        void refreshNearByInfo(LatLngWrapper centerPos, boolean isForce);

        /**
         * 显示附近信息内容的弹出框
         */
        void showNearRidingPopup();

        void hideNearRidingPopup();

        /**
         * 限定停车区域
         */
        void showParkingFence(ArrayList<LatLngWrapper> fencePoints);

        /**
         * The parking, forbidden and red-packet fence methods each take an
         * ArrayList<LatLngWrapper> of points.
         */
        void showForbiddenParking(ArrayList<LatLngWrapper> parkingPoints);

        void showFinishRedPacketFence(ArrayList<LatLngWrapper> rpPoints);

        void showRedPacketArea(double radius, IMarker marker);

        void clearRedPackageCircle();

        /**
         * 计算后bike,单车点位集合操作
         * 逻辑: 清楚上次的点集合
         */
        void clearNearByForParking();


        void removeNearbyFences();

        /**
         * 显示当前是否在，在线还是刷新后，在线无车，离线无车 的状态操作
         */
        void showOperatePopup(String showOperate);

        void hideOperatePopup();

        /**
         * 清除当前显示的限定区域
         */
        void removeShownFence();

        void fixedRefreshMap();

        void showCarNum(String carNum);

        void showPiles(ArrayList<MarkerOptionWrapper> stations);

        /**
         * showBusinessInfo, showMarkerInfoWindow and searchWalkRouterAndShowInfoWindow each act on
         * a given IMarker, while showMapBottomBusinessInfo takes NearBusinessInfo data.
         */
        void showBusinessInfo(IMarker marker);

        void showAdDialog(AdDetail publicPageAdDetail);

        void showSearchPilesWindow();

        void hideSearchPilesWindow();

        void showMarkerInfoWindow(IMarker marker);

        void showYellowBeeInfoWindow();

        void showMapBottomBusinessInfo(NearBusinessInfo nearBusinessInfo);

        void searchWalkRouterAndShowInfoWindow(IMarker bmarker);
    }

    interface Presenter extends BasePresenter {
        void onMapReady();
        /**
         * Returns a CharSequence, so the distance text may carry styling spans rather than being a
         * plain String.
         */
        CharSequence getDistanceText(String distance);
        Bitmap createMarkerIcon(int type,String showMsg);
        NearbyCarResult.RedPacketArea getRedPacketArea(String priceText);
        void searchNearbyCars(LatLngWrapper currentLocation);
        void setMapRefreshEnabled(boolean enabled);
        void clearRedPacketMarkers();

        /**
         * isRequestBikes true，需要对车和fence刷新，false，保存上一次的数据
         */
        void searchCarsAt(LatLngWrapper currentLocation, boolean isRequestBikes);

        void showMarkersByType(int type);

        void onMarkerClick(IMarker imarker);

        void setNearbyVisible(boolean isVisible);

        void clearNearbyPopup();

        void stopMapRefresh();

        void onMapResume();

        void refreshNearbyAt(LatLngWrapper currentLatlng);

        void refreshFences();

        /**
         * Returns a Single, so a caller gets exactly one CarsAndFencesParams or an error and must
         * subscribe to receive it; the type is nested in the concrete MainMapPresenter, which ties
         * this contract to that class.
         */
        Single<MainMapPresenter.CarsAndFencesParams> loadCarsAndFences(LatLngWrapper latLng);


        void moveToLocation(LatLngWrapper latlng);

        /**
         * Takes an int zoom, while the view's zoomCamera and animateCamera take float levels.
         */
        void moveToLocationWithZoom(LatLngWrapper currentLatlng, int zoom);


        void loadBusinessInfo(String s);


        String getCurrentCarNum();

        /**
         * Like loadCarsAndFences, this yields a Single: one LatLngWrapper array or an error for
         * each subscription.
         */
        Single<LatLngWrapper[]> loadFencePoints(LatLngWrapper latLng, boolean isRefresh);


        void showJourneyStatus(JourneyConstants.JourneyStatus status);

        void refreshByJourneyStatus();
    }
}
