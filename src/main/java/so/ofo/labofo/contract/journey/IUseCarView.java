/*
 * View callbacks for the use-car flow: a loading dialog, moves to the touring, pay, just-begun or
 * repairing fragments, and dialogs built from a network BaseResponse. Most dialogs take an
 * OnDismissListener to report when they close; showFindSpecialBike and showSilenceDialog also take
 * an IUseCarFragment.ContinueRideListener.
 */
package so.ofo.labofo.contract.journey;

import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.network.model.BaseResponse;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.fragments.journey.IUseCarFragment;
import so.ofo.labofo.model.JourneyConstants;

public interface IUseCarView {

    void showLoadingDialog();

    void dismissLoadingDialog();

    void goToTouringFragment(UnfinishedInfoV2 unfinishedInfoV2);

    void goToPayFragment(UnfinishedInfoV2 unfinishedInfoV2);

    void goToJustBegunFragment(UnfinishedInfoV2 unfinishedInfoV2);

    void goToRepairingFragment();

    /**
     * The same signature appears in BlueToothUnlockContract.View and UnlockingAdContract.View, so
     * one class can satisfy all three with a single method.
     */
    void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfo);

    void showNoDepositCanNotRide(BaseResponse baseResponse, OnDismissListener dismissListener);

    void showShareForFreeBike(BaseResponse baseResponse, OnDismissListener dismissListener);

    void showShareToRide(BaseResponse baseResponse, OnDismissListener dismissListener);

    void showFindSpecialBike(UnfinishedInfoV2 unfinishedInfo, IUseCarFragment.ContinueRideListener continueRideListener);

    void showSilenceDialog(BaseResponse baseResponse, IUseCarFragment.ContinueRideListener continueListener, OnDismissListener dismissListener);

    void showChangeOtherBike(BaseResponse baseResponse, OnDismissListener dismissListener);

    void showFreeBikeUseUp(BaseResponse baseResponse, OnDismissListener dismissListener);

    void showToast(String msg);

    /**
     * Unlike the other dialogs, this takes a plain int code and text rather than a BaseResponse.
     */
    void showErrorWindow(int code, String content);

    void showProcessUnfinishedJobDialog();
}
