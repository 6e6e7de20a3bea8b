/*
 * Declares what the camera repair screen and its presenter exchange. The presenter takes, submits
 * and recognizes a photo, records the chosen repair item, sends manual reports and releases the
 * camera. The view only switches between preview, recognized items, retake, manual list, success,
 * take-picture, network error and loading states. Each view method takes only the data it renders.
 */
package so.ofo.repair.contract;

import android.graphics.Bitmap;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import io.reactivex.Scheduler;
import io.reactivex.annotations.NonNull;

import java.util.List;
import java.util.Set;

import so.ofo.repair.entity.RepairItem;

public interface CameraRepairContract {
    interface Presenter extends BasePresenter {
        void takePicture();

        void submitPhoto(byte[] data);

        void selectRepairItem(RepairItem repairType);

        /**
         * Callers pass both the scheduler that does the work and the one that delivers results, so
         * threading is chosen outside the presenter.
         */
        void recognizeRepairItems(Scheduler subscribeOn, Scheduler observeOn);

        void reportManually(Set<String> selectedNames);

        /**
         * Takes the same selected names as reportManually, plus two schedulers used as in
         * recognizeRepairItems.
         */
        void reportManuallyAsync(Set<String> selectedNames, Scheduler subscribeOn, Scheduler observeOn);

        void releaseCamera();

    }

    interface View extends BaseView<Presenter> {
        /**
         * 显示预览控件
         *
         * @param previewBitmap 预览图片
         */
        void showPreviewPhotoView(@NonNull Bitmap previewBitmap);

        /**
         * 显示识别出的报修类型
         *
         * @param repairItems 报修类型列表
         */
        void showSelectedRepairView(List<RepairItem> repairItems);

        /**
         * 显示重新拍照
         */
        void showRetakePictureView();

        /**
         * 显示成功反馈
         */
        void showSuccessView();

        /**
         * 显示手动维修列表
         *
         * @param repairItems 维修列表
         */
        void showManualReportView(List<String> repairItems);

        /**
         * 显示手动报修成功界面
         */
        void showManualReportSuccessView();

        /**
         * 显示拍照界面
         */
        void showTakePictureView();

        /**
         * 显示网络错误提示
         *
         * @param errorMessage 错误信息
         */
        void showNetworkErrorView(String errorMessage);

        void showLoadingView();

        void hideLoadingView();
    }
}
