/*
 * Callbacks the scan screen uses to open the pay, touring or just-begun page for an unfinished
 * trip, pick a page by journey status, and toggle manual input.
 */
package so.ofo.labofo.fragments.journey;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants;

/**
 * 扫码fragment回调接口
 */
public interface CaptureInteractListener extends JourneyInteractiveListener {
    void goToPayFragment(UnfinishedInfoV2 jobV2);

    void goToTouringFragment(UnfinishedInfoV2 jobV2);

    void goToJustBegunFragment(UnfinishedInfoV2 jobV2);

    @Override
    void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 info);

    void showManualInputFragment(boolean isShow);
}
