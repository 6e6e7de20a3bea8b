/*
 * Pairs a presenter that loads the business area for a latitude, longitude and city id with a view
 * that draws that area from a two-level Point array.
 */
package so.ofo.labofo.contract.journey;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import so.ofo.labofo.adt.Point;

public interface BusinessAreaContract {

    interface View extends BaseView<BusinessAreaContract.Presenter> {

        void showBusinessArea(Point[][] area);
    }

    interface Presenter extends BasePresenter {

        void loadBusinessArea(double lat, double lng, int cityId);
    }
}
