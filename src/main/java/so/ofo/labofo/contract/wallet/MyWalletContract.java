/*
 * Declares the wallet screen contract. The presenter loads, refreshes and reports whether the
 * wallet is enabled, and the view renders the balance, wallet info, errors or a combined state.
 */
package so.ofo.labofo.contract.wallet;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.usercenter.model.UserInfoV4_wallet;
import com.zenvevel.usercenter.utils.UserStatusClass;

public interface MyWalletContract{
    interface View extends BaseView<Presenter> {
        void showBalance(int amount);
        void showWalletInfo(UserInfoV4_wallet wallet);
        void showWalletError(String rtnMessage);
        /**
         * Sets the refresh flag, balance, loading visibility, error text and a resource id in one
         * call.
         */
        void showWalletState(boolean refreshing, int balance, boolean isShowLoading, String errorText, int resId);
        UserStatusClass getUserStatus();
    }

    interface Presenter extends BasePresenter {
        void loadWallet();
        void refreshWallet();
        boolean isWalletEnabled();
    }
}
