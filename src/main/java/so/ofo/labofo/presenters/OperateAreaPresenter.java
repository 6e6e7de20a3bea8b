/*
 * Fetches the fences near a position for the presenter's city, orders them, and draws at most one
 * fence on the view with its tip text. It then adds journey start and end markers and moves the
 * camera over every collected point. The network call, unwrap and sort run on the io scheduler,
 * while the second map runs on the main thread, so it can call the view directly. The list
 * returned by addStartEndMarkers is the one passed to animateCamera, so fence points and marker
 * points together frame the camera.
 */
package so.ofo.labofo.presenters;

import android.text.TextUtils;

import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.pandora.network.model.BaseResult;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.contract.journey.OperatingAreaContract;
import so.ofo.labofo.network.service.OfoHttpService;

/**
 * 投放区域信息
 */

public class OperateAreaPresenter implements OperatingAreaContract.Presenter {

  private OperatingAreaContract.View view;

  /**
   * Fixed at construction and sent with every fence request.
   */
  private String cityCode;

  public OperateAreaPresenter(OperatingAreaContract.View view, String cityCode) {
    this.view = view;
    this.cityCode = cityCode;
  }

  @Override public void loadOperatingArea(double lat, double lng, String carno, String fenceClass) {
    // The transformer from view.getDestroyEvent is applied just before subscribing, so the whole
    // chain is wrapped by it.
    OfoHttpService.getOrderApi().getNearbyFences(lat, lng, cityCode)
        .lift(new SingleRequestOperator())
        .map(new Function<BaseResult<Response.FencingArea>, Response.FencingArea>() {
          @Override public Response.FencingArea apply(BaseResult<Response.FencingArea> result) throws Exception {
            // Only the info payload of the result goes further down the chain.
            return result.info;
          }
        })
        .doOnSuccess(new Consumer<Response.FencingArea>() {
          @Override public void accept(Response.FencingArea fencingArea) throws Exception {
            // Sorts in place. Fences with pointJudge set come first, then fences in ascending
            // margin. Margins are compared as exact values, so fractional differences still order
            // fences; for example, margin 0.4 comes before 0.9.
            Collections.sort(fencingArea.fences, new Comparator<Response.Fence>() {
              @Override public int compare(Response.Fence o1, Response.Fence o2) {
                if (o1.pointJudge && !o2.pointJudge) {
                  return -1;
                } else if (!o1.pointJudge && o2.pointJudge) {
                  return 1;
                }
                return Double.compare(o1.margin, o2.margin);
              }
            });
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new Function<Response.FencingArea, ArrayList<LatLngWrapper>>() {
          @Override public ArrayList<LatLngWrapper> apply(Response.FencingArea area) throws Exception {
            // Collects the bounds of the first drawn fence, and later any start and end points.
            ArrayList<LatLngWrapper> wrappers = new ArrayList<>();
            for (Response.Fence fence : area.fences) {
              // A null or empty fenceClass accepts every fence; otherwise only fences of that
              // class count. Because the list is already sorted, the first matching "custom" or
              // "stopParking" fence wins and the loop stops. Fences of other classes are skipped,
              // and if none matches, no fence or tip is shown and only markers reach the camera.
              if (TextUtils.isEmpty(fenceClass) || fenceClass.equals(fence.fenceClass)) {
                if ("custom".equals(fence.fenceClass)) {
                  wrappers.addAll(toLatLngWrappers(fence.bounds));
                  view.showOperatingFence(wrappers);
                  view.showTipsText(area.desc);
                  view.showOperateTipsView();
                  break;
                } else if ("stopParking".equals(fence.fenceClass)) {
                  wrappers.addAll(toLatLngWrappers(fence.bounds));
                  view.showNoParkingFence(wrappers);
                  view.showTipsText(area.stopParkingDesc);
                  view.hideOperateTipsView();
                  break;
                }
              }
            }
            // Markers are added even when no fence matched.
            return addStartEndMarkers(area, wrappers, carno);
          }
        })
        .compose(view.getDestroyEvent())
        .subscribe(new CommonSingleObserver<ArrayList<LatLngWrapper>>() {
          @Override public void onSuccess(ArrayList<LatLngWrapper> latLngWrappers) {
            super.onSuccess(latLngWrappers);
            // The camera is framed on the fence points plus any markers; the list is empty when
            // neither exists.
            view.animateCamera(latLngWrappers);
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

  @Override public void start() {

  }

  private List<LatLngWrapper> toLatLngWrappers(ArrayList<Response.Point> points) {
    ArrayList<LatLngWrapper> wrappers = new ArrayList<>();
    for (Response.Point point : points) {
      wrappers.add(new LatLngWrapper(point.latitude, point.longitude));
    }
    return wrappers;
  }

  private ArrayList<LatLngWrapper> addStartEndMarkers(Response.FencingArea area,
      ArrayList<LatLngWrapper> wrappers, String carno) {
    // Markers are shown only when a car number is known. Each coordinate array needs at least two
    // values, passed as index 0 then index 1 in the same order toLatLngWrappers uses for latitude
    // and longitude; null or shorter arrays are skipped silently.
    if (!TextUtils.isEmpty(carno)) {
      double[] startLatLng = area.startLatLng;
      double[] endLatLng = area.endLatLng;
      if (startLatLng != null && startLatLng.length >= 2) {
        view.showStartMarker(startLatLng);
        wrappers.add(new LatLngWrapper(startLatLng[0], startLatLng[1]));
      }
      if (endLatLng != null && endLatLng.length >= 2) {
        view.showEndMarker(endLatLng);
        wrappers.add(new LatLngWrapper(endLatLng[0], endLatLng[1]));
      }
    }
    return wrappers;
  }
}
