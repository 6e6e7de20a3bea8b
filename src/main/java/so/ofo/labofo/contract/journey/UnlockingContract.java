/*
 * Declares an unlocking screen whose presenter can start, cancel and retry, and whose view shows
 * animations, success or failure and the journey page. It adds a callback type that reports
 * success and finish, each with the unfinished journey record, and returns the current step as an
 * int.
 */
package so.ofo.labofo.contract.journey;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.commercial.AdDetail;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.ad.UnlockingAdContract;
import so.ofo.labofo.model.JourneyConstants;

public interface UnlockingContract {

    interface Presenter extends BasePresenter {
        void startUnlock();

        void cancelUnlock();

        void retryUnlock();
    }

    interface View extends BaseView<Presenter>, UnlockingAdContract.View {
        /**
         * Re-declares showPageByJourneyStatus from an inherited interface, so one implementation
         * covers both.
         */
        @Override
        void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unofinishedInfo);

        void openBlueAlertPage(boolean status);

        void showPwdView();

        void stopLock();

        void showLogoAnimator(AdDetail logoAds);

        void showUnlockFail();

        void showUnlockSuccess(UnfinishedInfoV2 unfinishedInfo);

        void showUnlockingAnim();
    }

    /**
     * Stands apart from Presenter and View, so any class can implement it; success and finish are
     * distinct calls.
     */
    interface UnlockFlowCallback {
        void onUnlockSuccess(UnfinishedInfoV2 unfinishedInfo);

        void onUnlockFinished(UnfinishedInfoV2 unfinishedInfo);

        int getUnlockStep();
    }
}
