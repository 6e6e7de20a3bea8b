/*
 * Declares the presenter and view for a journey in progress. The presenter loads the journey from
 * an UnfinishedInfoV2, ends or stops it, takes password input and returns the lock type. The view
 * shows the page for a journey status, the bike number, the password and loading and end-of-order
 * dialogs. The view also implements TouringAdContract.View.
 */
package so.ofo.labofo.contract.journey;

import android.support.v4.app.FragmentActivity;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.ad.TouringAdContract;
import so.ofo.labofo.model.JourneyConstants;

public interface TouringContract {

    interface Presenter extends BasePresenter {

        void loadJourney(UnfinishedInfoV2 unfinishedInfo);

        void endJourney();

        void stopJourney();

        /**
         * Takes an int input type together with the password string.
         */
        void submitPassword(int inputType, String password);

        void onStart();

        void onPasswordClick(android.view.View clickedView);

        void refreshDisplay();

        /**
         * Returns a String, the same type the view's showEndTextByLockType accepts.
         */
        String getLockType();

        void setPasswordVisible(boolean visible);
    }

    interface View extends BaseView<Presenter>, TouringAdContract.View {

        void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unifieldInfo);

        void showBikeNumber(String number);

        void showPasswordView(String passWord);

        /**
         * Takes a CharSequence, while showPasswordView takes a String.
         */
        void updateDisplayedNumbers(CharSequence password);

        void endOrderDialog();

        FragmentActivity activity();

        void hidePasswordView();

        void showLoadingDialog();

        void dismissLoadingDialog();

        void showEndTextByLockType(String lockType);

    }
}
