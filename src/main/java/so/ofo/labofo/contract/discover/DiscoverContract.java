/*
 * Pairs a discover-page presenter, which loads all its data in one call, with a view that receives
 * campaign ads, operation entries, focus entries and commercial ads as separate batches, sets red
 * points and opens web pages.
 */
package so.ofo.labofo.contract.discover;

import android.net.Uri;
import android.widget.ImageView;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.commercial.AdDetail;

import java.util.ArrayList;

import so.ofo.labofo.adt.AdList;
import so.ofo.labofo.adt.FocusList;
import so.ofo.labofo.adt.OperationList;

public interface DiscoverContract {


    interface Presenter extends BasePresenter {

        void loadDiscoverData();
    }

    interface View extends BaseView<Presenter> {

        void setRedPointStatus( ImageView redPointView, String key, int redPoint);

        void jumpWebActivity(String url, String title);

        /**
         * Same as jumpWebActivity, but takes an already parsed Uri instead of a URL string.
         */
        void jumpWebUriActivity(Uri uri, String title);

        void addCampaignAdData(ArrayList<AdList> adListDatas);

        void initOperationData(OperationList[] operationDatas);

        void initFocusData(FocusList[] focusDatas);

        void addCommercialAdData(ArrayList<AdDetail> adDetails);


        void colsePage();
    }
}
