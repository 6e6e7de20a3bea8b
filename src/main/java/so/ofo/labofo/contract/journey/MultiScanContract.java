/*
 * Declares the presenter and view for a QR code scanning screen. The presenter starts and stops
 * scanning, answers boolean checks on a scanned string, toggles the torch and receives each
 * scanned code. The view is typed to this Presenter through BaseView and also implements
 * IUseCarView.
 */
package so.ofo.labofo.contract.journey;

import android.support.v4.app.FragmentActivity;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.network.model.BaseResponse;

import java.util.List;

import so.ofo.labofo.model.ActivityDialogPage;

public interface MultiScanContract {
    interface Presenter extends BasePresenter {
        void startScan();

        void stopScan();

        boolean isValidQrCode(String code);

        boolean isLockable(String data);

        void setTorchEnabled(boolean enabled);

        void onCodeScanned(String code);
    }

    interface View extends BaseView<Presenter>, IUseCarView {
        FragmentActivity activity();

        void openTorch();

        void reScan();

        void stopScanQrCode();

        void showScanCarQRCodeTips();

        void showNotSupportQrCodeLockTip();

        void updateFlashView(int visible);

        void hideNotRelateWithFoodCardsView();

        void showPreCheckDialog(List<ActivityDialogPage> activityDialogPage);

        @Override
        void showToast(int message);

        /**
         * Passes the whole BaseResponse through, leaving the view to decide what the dialog shows.
         */
        void showCarViewDialog(BaseResponse rsp);
    }
}
