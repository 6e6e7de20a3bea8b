/*
 * Pairs the splash ad screen's view and presenter: the presenter requests ads and shows or waits
 * for one, while the view displays an AdDetail, runs the skip countdown and exits to main with a
 * reason.
 */
package com.zenvevel.commercial.splash;

import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.commercial.AdDetail;

public interface EntrySplashAdContract {

    interface View extends BaseView<Presenter> {
        void startBusinessCountdown();

        void showAd(AdDetail detail, String slotId, String adSource);

        void enterMain(String from);
    }

    interface Presenter {
        void requestAd();

        void showBusinessAd();

        void waitForOnlineAd();
    }
}
