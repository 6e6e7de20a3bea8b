/*
 * Declares the presenter and view for entering a car number by typing or scanning. The presenter
 * takes text edits, digit append, delete and clear, scan results, flash and mode toggles and
 * defect checks, then unlocks. The view shows that state: it switches between capture and manual
 * entry, refreshes the number and flash views, enables or disables the unlock button and updates a
 * defect hint. The view also implements IUseCarView.
 */
package so.ofo.labofo.contract.journey;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.network.model.BaseResponse;

import so.ofo.labofo.adt.UnfinishedInfoV2;

public interface SelectionContract {
    interface Presenter extends BasePresenter {
        void onCarNumberChanged(String carNumber);

        void setFlashEnabled(boolean enabled);

        void toggleScanMode();

        /**
         * Takes the framework Editable directly, while onCarNumberChanged takes a plain String.
         */
        void onEditTextChanged(Editable s);

        void unlock();

        /**
         * Returns a boolean alongside the view's separate enableUnlockButton and
         * disableUnlockButton calls.
         */
        boolean isUnlockEnabled();

        void deleteCarNumber();

        void appendCarNumber(String number);

        void clearCarNumber();

        /**
         * Takes an int repair type together with the unfinished journey record.
         */
        void resumeUnfinished(int repairType, UnfinishedInfoV2 unfinishedInfo);

        void checkDefect(String carNumber);

        void checkCarNumber(String carNumber);

        void onScanResult(String data);

        /**
         * Unlike unlock(), takes the car number and a defect string as arguments.
         */
        void unlockWithCode(String carNumber, String defect);
    }

    interface View extends BaseView<Presenter>, IUseCarView {
        FragmentActivity activity();

        void switchToCapture(boolean capture);

        void refreshFlashLightView(boolean enabled);

        void updateCarNumberView(String carNumber);

        void showBottomSheet();

        void hideKeyBoard();

        void enableUnlockButton();

        void disableUnlockButton();

        void updateDefectHint(String hint);

        /**
         * Re-declares the inherited showToast(int); one implementation satisfies both interfaces.
         */
        @Override
        void showToast(int resId);

        void showCarViewDialog(BaseResponse rsp);
    }
}
