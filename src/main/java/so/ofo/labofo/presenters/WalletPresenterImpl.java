package so.ofo.labofo.presenters;

import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.usercenter.model.Response;
import com.zenvevel.usercenter.model.UserInfoV4_wallet;
import com.zenvevel.usercenter.utils.UserStatusClass;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.contract.wallet.WalletContract;
import so.ofo.labofo.network.service.OfoHttpService;

/**
 * Presenter of MyWalletActivity: loads /v4/info/wallet and decides where a deposit-card click
 * goes, in the same order as WalletActivity: paid deposit, waiver, then credit or identification.
 */
public class WalletPresenterImpl implements WalletContract.WalletPresenter {

    /**
     * zhiMaState 4 turns Zhima credit off; a null state counts as 0.
     */
    private static final int ZHIMA_STATE_OFF = 4;

    private final WalletContract.WalletView view;
    private UserInfoV4_wallet walletInfo;

    public WalletPresenterImpl(WalletContract.WalletView view) {
        this.view = view;
    }

    /**
     * Loading is left to refresh(), which the view calls on every resume, the first one included.
     */
    @Override
    public void start() {
    }

    @Override
    public void refresh() {
        OfoHttpService.getUserApi().getUserWallet()
                .compose(new SingleRequestTransform<Response.Info_V4_wallet>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.<Response.Info_V4_wallet>getDestroyEvent())
                .subscribe(new CommonSingleObserver<Response.Info_V4_wallet>() {
                    @Override
                    public void onSuccess(Response.Info_V4_wallet response) {
                        super.onSuccess(response);
                        if (response != null && response.info != null) {
                            walletInfo = response.info;
                            view.setCardPackageVisibility(walletInfo.cardPackageShow);
                            view.showWalletInfo(walletInfo);
                        }
                    }
                });
    }

    @Override
    public void onDepositClick() {
        // Nothing to decide until the wallet has loaded.
        if (walletInfo == null) {
            return;
        }
        int zhimaState = getZhiMaState();
        if (walletInfo.bond != null && walletInfo.bond.intValue() > 0) {
            view.handleForegiftStatus(true, 0, false, "", zhimaState);
        } else {
            // A waiver (view.getUserHelper(), the user's category) gives the exemption screen
            // its reason 1-3; without one, credit or identification follows.
            UserStatusClass user = view.getUserHelper();
            int reason = 0;
            if (user != null && user.isCategoryA()) {
                reason = 1;
            } else if (user != null && user.isCategoryB()) {
                reason = 2;
            } else if (user != null && user.isCategoryC()) {
                reason = 3;
            }
            view.handleForegiftStatus(false, reason, useZhiMaCredit(), "", zhimaState);
        }
    }

    @Override
    public boolean useZhiMaCredit() {
        return walletInfo != null && getZhiMaState() != ZHIMA_STATE_OFF;
    }

    private int getZhiMaState() {
        return walletInfo == null || walletInfo.zhiMaState == null ? 0 : walletInfo.zhiMaState.intValue();
    }
}
