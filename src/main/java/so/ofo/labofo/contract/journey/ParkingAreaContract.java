/*
 * Declares a presenter that loads parking areas from one coordinate pair. It also declares a view
 * that takes the result as ready-built MarkerOptionWrapper options, or a separate call when there
 * is no parking.
 */
package so.ofo.labofo.contract.journey;

import android.app.Activity;

import com.zenvevel.map.model.MarkerOptionWrapper;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import java.util.ArrayList;

public interface ParkingAreaContract {
    interface Presenter extends BasePresenter {
        /**
         * Only one corner's latitude and longitude are passed.
         */
        void loadParkingAreas(double leftTopLatitude, double leftTopLongitude);
    }

    interface View extends BaseView<Presenter> {
        Activity getActivity();

        void showParkings(ArrayList<MarkerOptionWrapper> parkingOptions);

        void showNoParking();
    }
}
