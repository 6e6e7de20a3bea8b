/*
 * Declares an unlock flow whose view reports Bluetooth and TCP failures separately. The presenter
 * starts and cancels an unlock, connects and disconnects, and sends an unlock command built from
 * an address, customer id, order id and token. The view shows connecting and unlocking states,
 * network errors, Bluetooth off, timeouts, a ResultBean from the bluetooth package and the
 * resulting journey page.
 */
package so.ofo.labofo.contract.journey;

import android.app.Activity;

import com.zenvevel.pandora.BaseView;

import so.ofo.bluetooth.ResultBean;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants;

public interface TcpAndBleUnlockContract {
    interface Presenter extends UnLockContract.Presenter {
        void startUnlock();

        void cancelUnlock();

        /**
         * Declared as its own step apart from startUnlock, and paired with disconnect below.
         */
        void connect();

        UnfinishedInfoV2 getUnfinishedInfo();

        void disconnect();

        /**
         * customerId is a long, while orderId and unlockToken are int. An order id or token above
         * 2147483647 cannot be passed through this signature.
         */
        void sendUnlockCommand(String address, long customerId, int orderId, int unlockToken);
    }

    interface View extends BaseView<Presenter>, UnLockContract.View {
        void showConnecting();

        void hideConnecting();

        void showUnlocking();

        void hideUnlocking();

        Activity getActivity();

        void showBleFailed();

        void showTcpFailed();

        void showNetworkError();

        void showRetry();

        void showJourneyPage(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfo);

        /**
         * Receives the ResultBean from the bluetooth package as it is, and leaves reading it to
         * the view.
         */
        void showBleResult(ResultBean bean);

        void showUnfinished(UnfinishedInfoV2 unfinishedInfo);

        void showErrorCode(int errCode);

        void showBluetoothOff();

        void showTimeout();

        void dismissDialog();

        void showBleTip();
    }
}
