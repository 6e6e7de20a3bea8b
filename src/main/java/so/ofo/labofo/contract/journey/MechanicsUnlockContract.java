/*
 * Declares the presenter and view for an unlock screen that pairs an unlock flow with ads. The
 * view is typed to this Presenter through BaseView. It also implements
 * MechanicsUnlockAdContract.View and UnLockContract.View, so one class takes both the ad calls and
 * showTouring. The presenter builds on UnLockContract.Presenter and adds click handling, start and
 * cancel, an UnfinishedInfoV2 it can set and read, and a password it returns as a string.
 */
package so.ofo.labofo.contract.journey;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.commercial.AdDetail;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.ad.MechanicsUnlockAdContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.presenters.unlock.UnlockLog;

public interface MechanicsUnlockContract {
    interface Presenter extends UnLockContract.Presenter {

        void handleUnlockClick(android.view.View clickView, UnlockLog Clock);

        void startUnlock();

        void cancelUnlock();

        /**
         * Counterpart of getUnfinishedInfo below; together they give the presenter one
         * UnfinishedInfoV2 that callers can write and read back.
         */
        void setUnfinishedInfo(UnfinishedInfoV2 unfinishedInfoV2);

        UnfinishedInfoV2 getUnfinishedInfo();

        String getPassword();
    }

    interface View extends BaseView<Presenter>, MechanicsUnlockAdContract.View, UnLockContract.View {
        FragmentActivity activity();

        void showLoadingDialog();

        void dismissLoadingDialog();

        void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfo);

        /**
         * Takes two Bitmap images and the AdDetail in one call.
         */
        void showAds(Bitmap logoAds, Bitmap loadingAds, AdDetail adCommercial);

        void showBikeNumber(String number);

        void showPassword(String password);

        void goAboutBegin();

        void showTryBleView();

        void showEndOrderView();
    }
}
