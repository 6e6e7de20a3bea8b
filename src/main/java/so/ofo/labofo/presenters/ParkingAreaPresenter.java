/*
 * Requests parking piles around a position and shows each one as a map marker, or a no-parking
 * state when none come back. loadParkingAreas builds the request, the map step turns piles into
 * markers on the io scheduler, and the view is updated on the main thread.
 */
package so.ofo.labofo.presenters;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import so.ofo.labofo.contract.journey.ParkingAreaContract;
import so.ofo.labofo.model.PilesResult;
import so.ofo.labofo.network.service.OfoHttpService;

/**
 * 停车点信息
 */

@NBSInstrumented
public class ParkingAreaPresenter implements ParkingAreaContract.Presenter {

  private ParkingAreaContract.View view;

  private String cityCode;

  public ParkingAreaPresenter(ParkingAreaContract.View view, String cityCode) {
    this.view = view;
    this.cityCode = cityCode;
  }

  @Override public void loadParkingAreas(double lat, double lng) {
    PilesResult.PileRequest request = new PilesResult.PileRequest();
    // The radius is sent exactly as given, and every filter field is set to "all". Coordinates go
    // out as decimal strings built with String.valueOf.
    request.distance = 2400;
    request.is_hidden = "all";
    request.type = "all";
    request.status = "all";
    request.lat = String.valueOf(lat);
    request.lng = String.valueOf(lng);
    OfoHttpService.getOrderApi().getPiles(request).compose(new SingleRequestTransform())
        .map(new Function<PilesResult, ArrayList<MarkerOptionWrapper>>() {
          @Override public ArrayList<MarkerOptionWrapper> apply(PilesResult pilesResult)
              throws Exception {
            // Runs before observeOn, so building markers and decoding their icons happen off the
            // main thread.
            return buildPileMarkers(pilesResult.list);
          }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CommonSingleObserver<ArrayList<MarkerOptionWrapper>>() {
          @Override public void onSuccess(ArrayList<MarkerOptionWrapper> markerOptionWrappers) {
            super.onSuccess(markerOptionWrappers);
            // An empty list shows the no-parking state rather than an empty set of markers.
            if (markerOptionWrappers.size() == 0) {
              view.showNoParking();
            } else {
              view.showParkings(markerOptionWrappers);
            }
          }
        });
  }

  @Override public void start() {

  }

  private ArrayList<MarkerOptionWrapper> buildPileMarkers(ArrayList<PilesResult.Pile> piles) {
    ArrayList<MarkerOptionWrapper> wrappers = new ArrayList<>();
    for (PilesResult.Pile pile : piles) {
      // Anchor 0.5, 0.5 centres the icon on the pile position.
      MarkerOptionWrapper option = new MarkerOptionWrapper()
          .position(new LatLngWrapper(pile.lat, pile.lng)).anchor(0.5f, 0.5f);
      // The icon bitmap is decoded again for each pile, and every marker gets the same title.
      option.icon(
          NBSBitmapFactoryInstrumentation.decodeResource(PandoraModule.getContext().getResources(),
              so.ofo.labofo.R.drawable.parking_icon)).title(
          "parking_piles");
      wrappers.add(option);
    }
    return wrappers;
  }
}
