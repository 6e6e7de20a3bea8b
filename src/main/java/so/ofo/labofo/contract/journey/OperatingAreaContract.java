/*
 * Declares a presenter that loads an operating area from a latitude, longitude, lock type and lock
 * version. It also declares a view that draws the result as two kinds of LatLngWrapper fence
 * lists, start and end markers, tip text and a camera move over the fence points.
 */
package so.ofo.labofo.contract.journey;

import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import java.util.ArrayList;

public interface OperatingAreaContract {

    interface Presenter extends BasePresenter {
        void loadOperatingArea(double latitude, double longitude, String lockType, String lockVersion);
    }

    interface View extends BaseView<Presenter> {
        void showOperatingFence(ArrayList<LatLngWrapper> outSideFences);
        void showNoParkingFence(ArrayList<LatLngWrapper> inSideFences);

        /**
         * Marker positions come as raw double arrays, while fences use LatLngWrapper lists.
         */
        void showStartMarker(double[] latLng);

        void showEndMarker(double[] latLng);

        void showOperateTipsView();

        void hideOperateTipsView();

        void showTipsText(String rangeText);

        void animateCamera(ArrayList<LatLngWrapper> fencePoints);
    }
}
