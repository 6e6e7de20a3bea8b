/*
 * Pairs the AboutBegin view, which shows an update dialog, a campaign icon, popup ads, the
 * discover red dot, a user image and a scan-or-manual choice, with a presenter that also
 * implements ICampaignAndAdsCallback to receive campaign and ad results.
 */
package so.ofo.labofo.contract.journey;

import android.content.Context;

import com.zenvevel.commercial.dialogad.interfaces.ICampaignAndAdsCallback;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.AppUpdateInfo;

public interface AboutBeginContract {

    interface View extends BaseView<Presenter> {


        Context context();

        void showUpdateDialog(AppUpdateInfo appUpdateInfo);

        void updateCampaignBtnIcon(int resourceId, String iconUrl);

        void showPopUpAds();

        void setDiscoverRedDot(boolean discoverRedDot);

        void showUserImage(String url);

        void enterCampaignAlert();

        void showScanQROrManually();

    }

    interface Presenter extends ICampaignAndAdsCallback, BasePresenter {

        void onPopUpAdsRequested();

        void onDiscoverVisibilityChanged(boolean posZero);
    }
}
