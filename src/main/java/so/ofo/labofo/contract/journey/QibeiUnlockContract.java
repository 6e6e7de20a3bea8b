/*
 * Declares an unlock presenter whose only own method is startUnlock, on top of
 * UnLockContract.Presenter. Its view shows unlocking, failure, retry, an int error code, an
 * unfinished journey or a timeout, and also inherits showTouring.
 */
package so.ofo.labofo.contract.journey;

import com.zenvevel.pandora.BaseView;

import so.ofo.labofo.adt.UnfinishedInfoV2;

public interface QibeiUnlockContract {
    interface Presenter extends UnLockContract.Presenter {
        void startUnlock();
    }

    interface View extends BaseView<Presenter>, UnLockContract.View {
        void showUnlocking();

        void showUnlockFailed();

        void showRetry();

        void showErrorCode(int errCode);

        void showUnfinished(UnfinishedInfoV2 unfinishedInfo);

        void showTimeout();

        void dismissDialog();
    }
}
