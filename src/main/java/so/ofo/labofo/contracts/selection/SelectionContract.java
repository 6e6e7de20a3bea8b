package so.ofo.labofo.contracts.selection;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.zenvevel.pandora.network.model.BaseResponse;

import so.ofo.labofo.contract.journey.IUseCarView;

/**
 * The plate-number screen (SelectionFragment) and its presenter.
 */
public interface SelectionContract {

    interface Presenter {
        void init();

        void onResume();

        void onPlateChanged(Editable plate);

        /** Keyboard OK: unlocks the plate with the given code tag (null for typed input). */
        void requestUnlock(String tag, String plate);

        /** The editor's done action. */
        void submitPlate(String plate);

        /** The send button. */
        void onSendClick(String plate);

        /** The defect warning sheet: give the bike up, report the defect as false, ride anyway. */
        void onAbort(String plate);

        void onFakeReport(String plate);

        void onIgnoreReport(String plate);

        void setFlashlightOn(boolean on);

        void onScanClick();

        int getVoiceIconRes();

        void onVoiceClick();
    }

    interface View extends IUseCarView {
        void setPresenter(Presenter presenter);

        FragmentActivity getHostActivity();

        LifecycleTransformer provideLifecycle();

        void enableSendButton();

        void disableSendButton();

        void setVoiceImage(int resourceId);

        void setFlashlightChecked(boolean check);

        void onScanPlateChanged(boolean input);

        void showUnlockWarning();

        void setWarningText(String warningText);

        void setPlateText(String plate);

        void resetKeyboard();

        void handleUnlockResponse(BaseResponse baseResponse);

        void showUnfinishedTip();
    }
}
