/*
 * Contract for submitting a manual repair built from an earlier camera upload response plus a
 * typed description; the view shows either the returned result or a failure state.
 */
package so.ofo.repair.contract;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import so.ofo.repair.entity.CameraRepairResponse;
import so.ofo.repair.entity.ManualRepairResponse;

public interface ManualRepairContract {
    interface Presenter extends BasePresenter {
        void submitManualRepair(CameraRepairResponse cameraRepairResponse, String description);
    }

    interface View extends BaseView<Presenter> {
        void showManualRepairResult(ManualRepairResponse manualRepairResponse);

        void showManualRepairFailed();
    }
}
