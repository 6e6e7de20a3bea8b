package so.ofo.labofo.contract.unlock;

import android.support.annotation.StringRes;

import com.trello.rxlifecycle2.LifecycleTransformer;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants;

/**
 * Contract of StandardUnlockDialog and StandardUnlockPresenter (the older twin of
 * contract.journey.UnlockingContract).
 */
public interface UnlockContract {

    interface UnlockView {
        void showError(@StringRes int msgRes);

        void showPasswordPrompt(String carNo, String password);

        void showUnlockSuccess(UnfinishedInfoV2 order);

        void showUnlockFail();

        void onStepChanged(int step);

        void showBluetoothOff(boolean showCancel);

        void notifyJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfoV2);

        <T> LifecycleTransformer<T> bindToLifecycle();
    }

    interface IUnlockPresenter {
        void onOrderReady();

        void onRequestSuccess();

        void release();
    }

    /**
     * What an unlock task reports back: success, a finished attempt (try the next stage) and the
     * stage being tried.
     */
    interface IUnlockCallback {
        void onUnlockConfirmed(UnfinishedInfoV2 unfinishedInfoV2);

        void onInfoUpdated(UnfinishedInfoV2 unfinishedInfoV2);

        int getUnlockStage();
    }
}
