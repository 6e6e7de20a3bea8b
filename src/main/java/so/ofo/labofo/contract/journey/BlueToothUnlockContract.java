/*
 * Extends the general unlock contract for Bluetooth. The presenter scans, connects by MAC and bike
 * number, unlocks, unlocks by QR code, cancels and holds the unfinished ride info. The view steps
 * through searching, connecting, success, error and journey states. Because these interfaces
 * extend UnLockContract.View and UnLockContract.Presenter, an implementation must also satisfy
 * those.
 */
package so.ofo.labofo.contract.journey;

import android.app.Activity;

import com.zenvevel.pandora.BaseView;

import so.ofo.bluetooth.ResultBean;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants;

public interface BlueToothUnlockContract {

    interface View extends BaseView<Presenter>, UnLockContract.View {

        Activity getHostActivity();

        void showSearching();

        void showConnecting();

        void hideConnecting();

        void hideBluetoothDialog();

        void dismissUnlockDialog();

        void showBluetoothError();

        void showBluetoothDisabled();

        void showUnfinishedJourney(UnfinishedInfoV2 unfinishedInfo);

        void showRetryButton();

        void showUnlockSuccess();

        /**
         * showUnlockError takes a bare int code, while showUnlockResult takes the ResultBean from
         * the bluetooth package.
         */
        void showUnlockError(int errorCode);

        void showUnlockResult(ResultBean resultBean);

        void showUnlockedJourney(UnfinishedInfoV2 unfinishedInfoV2);

        void showPageByJourneyStatus(JourneyConstants.JourneyStatus journeyStatus, UnfinishedInfoV2 unfinishedInfoV2);

    }

    interface Presenter extends UnLockContract.Presenter {

        void startBluetoothScan();

        void stopBluetoothScan();

        // unlock ways
        void unlockBike();

        void cancelUnlock();

        void connectBluetooth(String mac,long bikeNo);

        void unlockBikeByCode(String qrCode,long bikeNo);

        UnfinishedInfoV2 getUnfinishedInfo();
    }

}
