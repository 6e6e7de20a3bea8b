package so.ofo.labofo.contract.wallet;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.usercenter.model.UserInfoV4_wallet;

import com.zenvevel.usercenter.utils.UserStatusClass;

/**
 * The wallet overview (MyWalletActivity) and its presenter (WalletPresenterImpl).
 */
public interface WalletContract {

    interface WalletView extends BaseView<WalletPresenter> {
        void showWalletInfo(UserInfoV4_wallet wallet);

        /**
         * One decision for a deposit-card click: the foregift page, the exemption screen (reason
         * 1-3), the credit route for the given zhima state, or identification.
         */
        void handleForegiftStatus(boolean showForegiftPage, int foregiftExemptReason,
                                  boolean identified, String from, int zhimaState);

        void setCardPackageVisibility(int show);

        void showCardPackageValue(String value);

        UserStatusClass getUserHelper();
    }

    interface WalletPresenter extends BasePresenter {
        void onDepositClick();

        /**
         * Reloads the wallet from the backend and shows it.
         */
        void refresh();

        /**
         * True while the wallet offers Zhima credit instead of a deposit (zhiMaState is not 4).
         */
        boolean useZhiMaCredit();
    }
}
