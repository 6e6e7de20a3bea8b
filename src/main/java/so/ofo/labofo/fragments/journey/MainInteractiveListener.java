/*
 * Declares the actions a host screen offers to journey fragments: location and map handling, scan
 * and manual-input windows, unlock, touring and pay pages, and assorted view toggles.
 */
package so.ofo.labofo.fragments.journey;

import android.view.View;

import java.util.List;

import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.ad.MainAdInteractiveListener;
import so.ofo.labofo.model.JourneyConstants;

/**
 * Combines the ad and journey-status callbacks with the host actions below, so one implementation
 * serves both contracts.
 */
public interface MainInteractiveListener extends MainAdInteractiveListener, JourneyInteractiveListener {
    void setLocationButtonStatus(int status);

    //启动扫码窗口
    void launchScanQrWindow(boolean flashOn);

    void showLocationCenterMap();

    void showManualInputFragment(boolean flashON);

    void showMechanicsUnlockPage(UnfinishedInfoV2 unfinishedManualItems, boolean needHidden);

    /**
     * This redeclares the inherited method with the same signature and adds no new contract.
     */
    @Override
    void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfoV2);

    void showTouringPage(UnfinishedInfoV2 unfinishedManualItems, boolean needHidden);

    void hideAboutBegin();

    List<View> getTranslationViews();

    void onMapStatusChanged();

    void hideBusinessInfo();

    void pauseChristmasView();

    void resumeChristmasView();

    void showSignInTip(String sign);

    void showUnlockPageInitiative(UnfinishedInfoV2 unfinishedManualItems);

    void showPayBillPage(UnfinishedInfoV2 unfinishedManualItems);

    /**
     * The last argument picks which unlock page to show; its values are defined by the
     * implementation.
     */
    void showUnlockPage(UnfinishedInfoV2 unfinishedManualItems, boolean isAnim, int whitchPage);

    void showAboutBeginPage();

    void showShareRedPacket(int senderRefund, PayInfo payInfo);

}
