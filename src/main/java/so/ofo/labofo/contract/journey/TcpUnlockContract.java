/*
 * Declares an unlock presenter whose only own method is startUnlock. Its view shows unlocking,
 * failure, network error, retry, an unfinished journey or a timeout, and can dismiss its dialog.
 * Both types extend the shared UnLockContract types.
 */
package so.ofo.labofo.contract.journey;

import com.zenvevel.pandora.BaseView;

import so.ofo.labofo.adt.UnfinishedInfoV2;

public interface TcpUnlockContract {
    interface Presenter extends UnLockContract.Presenter {
        void startUnlock();
    }

    interface View extends BaseView<Presenter>, UnLockContract.View {
        void showUnlocking();

        void showUnlockFailed();

        void showNetworkError();

        void showRetry();

        void showUnfinished(UnfinishedInfoV2 unfinishedInfo);

        void showTimeout();

        void dismissDialog();
    }
}
