package so.ofo.labofo.fragments.journey;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants;

/**
 * Implemented by the stand-alone scan screen (ScanQrActivity), which hands each scan result back
 * to its caller instead of switching fragments itself. The scan fragment talks to its host as a
 * CaptureInteractListener; the defaults below turn those calls into the result callbacks.
 */
public interface ScanResultListener extends CaptureInteractListener {

    void onUnlockingInfo(UnfinishedInfoV2 info);

    void onTouringInfo(UnfinishedInfoV2 info);

    void onPayBillInfo(UnfinishedInfoV2 info);

    void onStatusInfo(JourneyConstants.JourneyStatus journeyStatus, UnfinishedInfoV2 info);

    void finishWithFlashState(boolean isFlashOn);

    @Override
    default void goToJustBegunFragment(UnfinishedInfoV2 jobV2) {
        onUnlockingInfo(jobV2);
    }

    @Override
    default void goToTouringFragment(UnfinishedInfoV2 jobV2) {
        onTouringInfo(jobV2);
    }

    @Override
    default void goToPayFragment(UnfinishedInfoV2 jobV2) {
        onPayBillInfo(jobV2);
    }

    @Override
    default void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 info) {
        onStatusInfo(status, info);
    }

    @Override
    default void showManualInputFragment(boolean isShow) {
        finishWithFlashState(isShow);
    }
}
