/*
 * Defines the view and presenter for the main journey screen. The presenter holds the
 * JourneyStatus, handles scan results, typed car codes, unfinished journeys and pending or
 * finished payments, and switches the shown BaseJourneyFragment. The view refreshes the map and
 * the page for that status, and shows buttons, blue bars, popups, ads and map ad video.
 */
package so.ofo.labofo.contract.journey;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.zenvevel.config.model.ResourceIconConfig;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.PopUpLogo;

import java.util.ArrayList;

import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.fragments.journey.BaseJourneyFragment;
import so.ofo.labofo.fragments.journey.MainInteractiveListener;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.views.commercialview.BlueBarView;

public interface MainContract {

    interface View extends BaseView<Presenter>, MainInteractiveListener {

        void refreshMapByJourneyStatus(JourneyConstants.JourneyStatus journeyStatus);

        void showPageByJourneyStatusWhenAppStart(JourneyConstants.JourneyStatus journeyStatus, UnfinishedInfoV2 unfinishedInfo);

        BaseActivity activity();

        void showInsuranceVipLogo();

        void showSnowFall();

        void showReportRepairBtn();

        void showReportBtn();

        void hideReportBtn();

        void hideReportRepairBtn();

        void showMenuButton();

        void dismissMenuButton();

        void showPilesBtn();

        void hidePilesBtn();

        /**
         * showGameBtn and showAngelGame both take a ResourceIconConfig.ResourceItem, so what they
         * show comes from a config item.
         */
        void showGameBtn(ResourceIconConfig.ResourceItem resourceItem);

        void showAngelGame(ResourceIconConfig.ResourceItem resourceItem);

        void hideGameBtn();

        /**
         * This is one of two overloads: this one takes an image URL, and the next takes a drawable
         * resource; both carry the text, the click listener and the close flag.
         */
        void showHomeBlueBar(String text, String imgUrl, ClickPositionListener listener, boolean close);

        void showHomeBlueBar(@DrawableRes int drawableRes, String text, ClickPositionListener listener, boolean close);

        void hideHomeBluebar();

        void resetPlayStatus();

        void showImageBar(ArrayList<ImageView> imageViews, long time, boolean isShow);

        void showPopupLogo(PopUpLogo popUpLogo, ClickPositionListener listener);

        void hidePopupLogoBtn();

        BlueBarView getBlueBarView();

        void setCanGoAboutBegin(boolean canGoAboutBeginFlag);

        void jumpPayDetail();

        void initForAboutBegin();

        /**
         * The ad, campaign and dynamic ad popups each take an ArrayList<AdDetail>; only
         * showDynamicAdPopup adds a needScroll flag.
         */
        void showAdPopup(ArrayList<AdDetail> popUpAds);

        void showCampaignPopup(ArrayList<AdDetail> popUpCampaigns);

        void cleanUnlockingAd();

        void showDynamicAdPopup(ArrayList<AdDetail> dynamicAds, boolean needScroll);

        void showPayBillPageNotCheckAutoPay(UnfinishedInfoV2 unfinishedInfo);

        @Override
        void showMapAdVideo(String videoUrl, String coverImageUrl, String clickUrl);

        @Override
        void showMapAdImage(String clickUrl);

        @Override
        void closeVideoNoAnimation();

        /**
         * Animated counterpart of closeVideoNoAnimation, taking the animation duration.
         */
        void closeVideoWithAnimation(int duration);
    }

    interface Presenter extends BasePresenter {

        void refreshMap();

        /**
         * 处理扫码取车结果
         * @param qrCode 车辆的二维码
         */
        void handleScanResult(String qrCode);

        /**
         * 验证车辆信息结果
         */
        void handleUnfinishedJourney(UnfinishedInfoV2 unfinishedInfoV2);

        void checkPendingPay();

        JourneyConstants.JourneyStatus getJourneyStatus();

        void updateJourneyInfo(UnfinishedInfoV2 unfinishedInfoInCache);

        void onAboutBegin();

        void onCarCodeEntered(String carCode);

        void handlePayResult(PayInfo payInfo, int resultCode);

        void onAppStart();

        void switchFragment(BaseJourneyFragment fragment);


        /**
         * changeJourneyStatus takes the status alone, while onJourneyChanged takes the full
         * UnfinishedInfoV2.
         */
        void changeJourneyStatus(JourneyConstants.JourneyStatus journeyStatus);

        void onJourneyChanged(UnfinishedInfoV2 unfinishedInfo);

        void checkUnlockStatus();

        void onResumeMap();

        void onPageClosed();
    }
}
