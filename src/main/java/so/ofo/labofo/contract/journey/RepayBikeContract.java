/*
 * Declares a presenter that checks a bike code and returns a car number and a pile number, and a
 * view that takes the scan result for either code. This wrapper is a class, not an interface, so
 * its nested interfaces must be marked public; without that they would be package-private.
 */
package so.ofo.labofo.contract.journey;

import android.app.Activity;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

public class RepayBikeContract {

    public interface Presenter extends BasePresenter {
        boolean checkBikeCode(String bikeCode);

        String getCarNumber();

        String getPileNumber();
    }

    public interface View extends BaseView<Presenter> {
        void scanBikeCodeFinish(String bikeCode);

        void scanPileCodeSuccess(String pileCode);

        void showNotSupportQrCodeLockTip();

        void showNotSameWithPreCarno();

        /**
         * Lets the presenter ask the view whether the current scan is for a bike code rather than
         * a pile code.
         */
        boolean isScanTypeForBike();

        Activity getActivity();
    }
}
