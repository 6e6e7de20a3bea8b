/*
 * Forwards each UnlockingContract call that has a target: unlock results and the current stage go
 * to IUnlockCallback, and journey pages, Bluetooth alerts, failure, success and errors go to
 * UnlockView. Lifecycle binding comes from the view, so requests end with the dialog; the
 * remaining calls are empty.
 */
package so.ofo.labofo.presenters.unlock;

import android.graphics.Bitmap;
import android.os.Build;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.zenvevel.pandora.model.commercial.AdDetail;

import so.ofo.bluetooth.BLEModule;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.journey.UnlockingContract;
import so.ofo.labofo.contract.unlock.UnlockContract;
import so.ofo.labofo.model.JourneyConstants;

/**
 * Lets BLEUnlockPresenter and TcpUnlockPresenter, written for UnlockingContract, report to a
 * StandardUnlockDialog (UnlockContract.UnlockView) and its presenter (IUnlockCallback). The ad
 * and password-button calls have no counterpart in the dialog.
 */
class UnlockViewBridge implements UnlockingContract.View, UnlockingContract.UnlockFlowCallback {

    private final UnlockContract.UnlockView view;
    private final UnlockContract.IUnlockCallback callback;

    UnlockViewBridge(UnlockContract.UnlockView view, UnlockContract.IUnlockCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    /**
     * Success is reported as a confirmed unlock, while onUnlockFinished below only passes on the
     * updated order info.
     */
    @Override
    public void onUnlockSuccess(UnfinishedInfoV2 unfinishedInfo) {
        callback.onUnlockConfirmed(unfinishedInfo);
    }

    @Override
    public void onUnlockFinished(UnfinishedInfoV2 unfinishedInfo) {
        callback.onInfoUpdated(unfinishedInfo);
    }

    @Override
    public int getUnlockStep() {
        // The stage lives in the dialog's presenter, so the unlock presenters read it from there
        // and keep no copy of their own.
        return callback.getUnlockStage();
    }

    @Override
    public void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfo) {
        view.notifyJourneyStatus(status, unfinishedInfo);
    }

    @Override
    public void openBlueAlertPage(boolean status) {
        view.showBluetoothOff(status);
    }

    @Override
    public void stopLock() {
        // BLEModule is destroyed only on API 18 (JELLY_BEAN_MR2) or later, the level where
        // Android's Bluetooth LE APIs exist; on older devices this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BLEModule.getInstance(OfoApp.getAppContext()).destroy();
        }
    }

    @Override
    public void showUnlockFail() {
        view.showUnlockFail();
    }

    @Override
    public void showUnlockSuccess(UnfinishedInfoV2 unfinishedInfo) {
        view.showUnlockSuccess(unfinishedInfo);
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Requests composed with this transformer are disposed according to the dialog's
        // lifecycle, through rxlifecycle's bindToLifecycle.
        return view.bindToLifecycle();
    }

    /**
     * Text messages are dropped here; only messages given as a string resource reach the dialog,
     * as an error.
     */
    @Override
    public void showToast(String msg) {
    }

    @Override
    public void showToast(int msgRes) {
        view.showError(msgRes);
    }

    @Override
    public void setPresenter(UnlockingContract.Presenter presenter) {
    }

    @Override
    public void showPwdView() {
    }

    @Override
    public void showLogoAnimator(AdDetail logoAds) {
    }

    @Override
    public void showUnlockingAnim() {
    }

    @Override
    public void showAds(Bitmap adBitmap, Bitmap bgBitmap) {
    }

    @Override
    public void showBlueBarImage(String url) {
    }

    @Override
    public void showTextColor(String colorStart, String colorEnd, String voiceColor) {
    }
}
