/*
 * Declares the view and presenter pair for the entry screen. The presenter handles login and
 * loading the splash ad. The view exposes its Activity, shows guest login, renders business ads or
 * campaigns with a splash status callback, and ends the splash.
 */
package so.ofo.labofo.contract.login;

import android.app.Activity;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.module.ICommercialModule;

/**
 * <p>
 * 引导页的 contract
 */

public interface EntryContract {
    interface View extends BaseView<Presenter> {
        Activity getActivity();

        //展示游客是否需要登录
        void showGuestLogin();

        /**
         * Takes the ad data together with a callback for reporting the splash load status.
         */
        void loadBusinessAd(AdDetail addetail, ICommercialModule.LoadSplashStatusCallback loadSplashStatusCallback);

        void showCampaign(AdDetail addetail, ICommercialModule.LoadSplashStatusCallback loadSplashStatusCallback);

        boolean getBackToFrontShowSplash();

        void endSplash();
    }

    interface Presenter extends BasePresenter {
        void login(String phone, String accessToken);
        void loadSplashAd();
    }
}
