/*
 * Pairs a POI search presenter, which searches with or without a PoiParams and can cancel a
 * search, with a view that receives each AMap PoiResult plus an int through refreshSugView.
 */
package so.ofo.labofo.contract;

import android.content.Context;

import com.amap.api.services.poisearch.PoiResult;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import so.ofo.labofo.model.PoiParams;

public interface PoiSearchContract {

    interface Presenter extends BasePresenter {
        void searchPois();

        void searchPoiWithParams(Context context, PoiParams params);

        void cancelSearch();
    }

    interface View extends BaseView<Presenter> {

        void refreshSugView(PoiResult poiResult, int i);
    }
}
