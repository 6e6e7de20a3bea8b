/*
 * Adapts the plate screen to the journey plate presenter. The constructor wraps a PlateView around
 * the screen and hands it to that presenter. Each screen call then goes out through the plate
 * field, and each of that presenter's view calls comes back through PlateView to view. The two
 * objects share only view. No state is kept here beyond the two final fields, apart from the
 * app-wide light and voice flags, which are read on resume and for the icon.
 */
package so.ofo.labofo.contracts.selection;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.android.KeyValueStorage;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.journey.SelectionContract.Presenter;
import so.ofo.labofo.fragments.journey.IUseCarFragment;
import so.ofo.labofo.model.JourneyConstants;

/**
 * SelectionFragment's presenter: the plate rules, unlock request and defect answers of the newer
 * plate presenter (presenters.SelectionPresenter, used by InputPlateNumberFragment), reached
 * under this screen's names; that presenter's view calls come back here as the screen's own.
 */
public class SelectionPresenter implements SelectionContract.Presenter {

    private final SelectionContract.View view;
    /**
     * This field is typed by the imported journey SelectionContract.Presenter, while the class
     * implements this package's SelectionContract.Presenter; the two share the simple name
     * Presenter.
     */
    private final Presenter plate;

    public SelectionPresenter(SelectionContract.View view) {
        // Assigned before plate is built, because PlateView reads this field; were the inner
        // presenter to call back while it is being built, the field would already be set.
        this.view = view;
        this.plate = new so.ofo.labofo.presenters.SelectionPresenter(new PlateView());
    }

    @Override
    public void init() {
        plate.start();
    }

    @Override
    public void onResume() {
        // Re-syncs the flashlight check with the app-wide light flag each time the screen resumes,
        // so the check matches the flag after the screen returns.
        view.setFlashlightChecked(OfoApp.getGlobalLightStatus());
    }

    @Override
    public void onPlateChanged(Editable s) {
        plate.onEditTextChanged(s);
    }

    @Override
    public void requestUnlock(String tag, String carNo) {
        plate.unlockWithCode(tag, carNo);
    }

    @Override
    public void submitPlate(String carNo) {
        plate.checkCarNumber(carNo);
    }

    @Override
    public void onSendClick(String carNo) {
        plate.appendCarNumber(carNo);
    }

    @Override
    public void onAbort(String carNo) {
        plate.checkDefect(carNo);
    }

    @Override
    public void onFakeReport(String carNo) {
        plate.onScanResult(carNo);
    }

    @Override
    public void onIgnoreReport(String carNo) {
        plate.onCarNumberChanged(carNo);
    }

    @Override
    public void setFlashlightOn(boolean on) {
        plate.setFlashEnabled(on);
    }

    @Override
    public void onScanClick() {
        plate.isUnlockEnabled();
    }

    @Override
    public int getVoiceIconRes() {
        // Reads the runtime voice flag on each call, so the icon follows whatever state the flag
        // holds at that moment.
        return KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled() ? R.drawable.selection_voice_on
                : R.drawable.selection_voice_off;
    }

    @Override
    public void onVoiceClick() {
        // The icon is set after the toggle, so getVoiceIconRes reads the flag as the inner
        // presenter left it; in the other order the icon would show the state from before the
        // click.
        plate.toggleScanMode();
        view.setVoiceImage(getVoiceIconRes());
    }

    /** The newer presenter's view, answered by this screen. */
    private class PlateView implements so.ofo.labofo.contract.journey.SelectionContract.View {
        @Override
        public FragmentActivity activity() {
            return view.getHostActivity();
        }

        @Override
        public void switchToCapture(boolean capture) {
            view.onScanPlateChanged(capture);
        }

        @Override
        public void refreshFlashLightView(boolean enabled) {
            view.setFlashlightChecked(enabled);
        }

        @Override
        public void updateCarNumberView(String carNumber) {
            view.setPlateText(carNumber);
        }

        /**
         * The inner presenter's defect bottom sheet becomes this screen's unlock warning; its text
         * arrives through updateDefectHint.
         */
        @Override
        public void showBottomSheet() {
            view.showUnlockWarning();
        }

        @Override
        public void hideKeyBoard() {
            view.resetKeyboard();
        }

        @Override
        public void enableUnlockButton() {
            view.enableSendButton();
        }

        @Override
        public void disableUnlockButton() {
            view.disableSendButton();
        }

        @Override
        public void updateDefectHint(String hint) {
            view.setWarningText(hint);
        }

        /**
         * Toasts by resource id go straight to ToastManager, while text toasts further down go
         * through the screen's showToast.
         */
        @Override
        public void showToast(int resId) {
            ToastManager.show(resId);
        }

        /**
         * The whole unlock response is handed to the screen's handleUnlockResponse rather than to
         * a dialog built here.
         */
        @Override
        public void showCarViewDialog(BaseResponse rsp) {
            view.handleUnlockResponse(rsp);
        }

        /**
         * Left empty because the inner presenter is reached through the plate field, so the view
         * keeps no reference to it.
         */
        @Override
        public void setPresenter(Presenter presenter) {
        }

        /**
         * Returns the screen's lifecycle transformer, raw as both sides declare it, so the inner
         * presenter's streams end with the screen.
         */
        @Override
        public LifecycleTransformer getDestroyEvent() {
            return view.provideLifecycle();
        }

        /**
         * From here down, the calls land on methods SelectionContract.View inherits from
         * IUseCarView and pass through unchanged with their listeners.
         */
        @Override
        public void showLoadingDialog() {
            view.showLoadingDialog();
        }

        @Override
        public void dismissLoadingDialog() {
            view.dismissLoadingDialog();
        }

        @Override
        public void goToTouringFragment(UnfinishedInfoV2 info) {
            view.goToTouringFragment(info);
        }

        @Override
        public void goToPayFragment(UnfinishedInfoV2 info) {
            view.goToPayFragment(info);
        }

        @Override
        public void goToJustBegunFragment(UnfinishedInfoV2 info) {
            view.goToJustBegunFragment(info);
        }

        @Override
        public void goToRepairingFragment() {
            view.goToRepairingFragment();
        }

        @Override
        public void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 info) {
            view.showPageByJourneyStatus(status, info);
        }

        @Override
        public void showNoDepositCanNotRide(BaseResponse rsp, OnDismissListener l) {
            view.showNoDepositCanNotRide(rsp, l);
        }

        @Override
        public void showShareForFreeBike(BaseResponse rsp, OnDismissListener l) {
            view.showShareForFreeBike(rsp, l);
        }

        @Override
        public void showShareToRide(BaseResponse rsp, OnDismissListener l) {
            view.showShareToRide(rsp, l);
        }

        @Override
        public void showFindSpecialBike(UnfinishedInfoV2 info, IUseCarFragment.ContinueRideListener l) {
            view.showFindSpecialBike(info, l);
        }

        @Override
        public void showSilenceDialog(BaseResponse rsp, IUseCarFragment.ContinueRideListener c, OnDismissListener l) {
            view.showSilenceDialog(rsp, c, l);
        }

        @Override
        public void showChangeOtherBike(BaseResponse rsp, OnDismissListener l) {
            view.showChangeOtherBike(rsp, l);
        }

        @Override
        public void showFreeBikeUseUp(BaseResponse rsp, OnDismissListener l) {
            view.showFreeBikeUseUp(rsp, l);
        }

        @Override
        public void showToast(String msg) {
            view.showToast(msg);
        }

        @Override
        public void showErrorWindow(int code, String content) {
            view.showErrorWindow(code, content);
        }

        @Override
        public void showProcessUnfinishedJobDialog() {
            view.showProcessUnfinishedJobDialog();
        }
    }
}
