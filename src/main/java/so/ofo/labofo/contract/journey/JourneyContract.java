/*
 * Declares the two halves of the journey part. The presenter is a BasePresenter that owns the
 * journey status and the unfinished order and pushes them to the view. The view maps each status
 * or order to a journey page and drives the tips, the report and repair buttons and the overlay
 * around it. The view lends the presenter its activity and a transformer from bindToDestroy, so
 * the presenter's streams can be tied to the screen's destruction.
 */
package so.ofo.labofo.contract.journey;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.zenvevel.commercial.utils.BlueTipStyle;
import com.zenvevel.commercial.view.BlueBarView;

import java.util.List;

import so.ofo.labofo.adt.Identification;
import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants;
import com.zenvevel.pandora.BasePresenter;

/**
 * The home screen's journey part (MainActivity): the presenter keeps the journey status and
 * follows the unfinished order; the view switches the journey page (about to begin, unlocking,
 * unlock code, riding, bill) and the buttons around it.
 */
public interface JourneyContract {

    interface View {
        void setPresenter(Presenter presenter);

        <T> LifecycleTransformer<T> bindToDestroy();

        Activity getActivity();

        void applyJourneyStatus(JourneyConstants.JourneyStatus status);

        /**
         * Status and order travel together here and in showJourneyPage, so a page can be filled
         * from the order that led to it.
         */
        void handleJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfo);

        void showJourneyPage(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfo);

        void returnToAboutBegin();

        void resetJourneyIfNeeded();

        void refreshJourneyFragment();

        void showJourneyError(String reason);

        /**
         * The flag carries the torch state into the unlock flow, as openScannerWithFlash does for
         * the scanner.
         */
        void startUnlockFlow(boolean flashLightEnabled);

        void startUnlock(UnfinishedInfoV2 unfinishedInfo);

        void showUnlockSuccess(UnfinishedInfoV2 unfinishedInfo, boolean fromScan);

        void showUnlockFragment(UnfinishedInfoV2 unfinishedInfo, boolean fromScanPage);

        void startTouring(UnfinishedInfoV2 unfinishedInfo);

        void showWaitingState(UnfinishedInfoV2 unfinishedInfo);

        void showPayBill(UnfinishedInfoV2 unfinished);

        /**
         * The arguments come type first, the reverse of Presenter.openRedPacket(payInfo, type), so
         * keep them apart when forwarding.
         */
        void openRedPackage(int type, PayInfo payInfo);

        void openScannerWithFlash(boolean flashed);

        void openRepair(String orderNum, boolean isSmartLock);

        void sendIdentityInfo(Identification identification);

        void refreshHomeFragment();

        void setLocationStatus(int status);

        /**
         * The image comes as a resource id here and as a string id in showBlueTipWithImage.
         */
        void showBlueTip(int resId, String content, BlueTipStyle style, boolean hideOthers);

        void showBlueTipWithImage(String imageId, String content, BlueTipStyle blueTipStyle, boolean hideOthers);

        void hideBlueTip();

        BlueBarView getBlueBarView();

        void showReportButton();

        void hideReportButton();

        void dimReportButton();

        void fadeInReportButton();

        void showRepairButton();

        void hideRepairButton();

        void showOverlayView();

        void hideOverlayView();

        void refreshOverlayView();

        /**
         * The element type is spelled android.view.View because the simple name View means this
         * nested interface.
         */
        List<android.view.View> getAnimatedViews();
    }

    interface Presenter extends BasePresenter {
        /**
         * Hands over the journey page an earlier instance of the screen left in place.
         */
        void attachFragment(Fragment journeyFragment);

        void loadState();

        void handleLoginReturn();

        void checkUnfinished();

        void onResumeCheck();

        JourneyConstants.JourneyStatus getJourneyStatus();

        void setJourneyStatus(JourneyConstants.JourneyStatus status);

        void openRedPacket(PayInfo payInfo, int type);

        void setUnfinished(UnfinishedInfoV2 unfinishedInfo);

        void onScanResult(UnfinishedInfoV2 unfinishedInfo);
    }
}
