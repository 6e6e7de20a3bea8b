/*
 * Declares the advertising contract. Ad lists come back as RxJava Singles, and a single ad can be
 * looked up by id. Click, exposure and tracking reports go out through their own methods. Screens
 * that show ads register callback objects for the splash, the popup and the blue bar; the module
 * reaches the screen's Activity and hands over ads, drawables and text through those objects. For
 * the splash, the module passes a LoadSplashStatusCallback into each SplashCallback call, and the
 * screen uses it to report start, skip, positions, result and completion back.
 */
package com.zenvevel.pandora.module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.PopUpLogo;

import io.reactivex.Single;

import java.io.Serializable;
import java.util.ArrayList;

public interface ICommercialModule extends IModule {
    void clearSplash();

    void dismissAd(String id);

    AdDetail findAd(String id);

    /**
     * Ad sizes arrive as a bare int array; what each index means is not fixed by this type.
     */
    Single<int[]> fetchAdSizes();

    Single<ArrayList<AdDetail>> fetchAdList(int flag, int value, int id);

    /**
     * Declared as a raw Single, so subscribers receive Object and must cast. This method takes
     * longitude first, while fetchAds(double, double) takes latitude first.
     */
    Single fetchNearbyAd(double lon, double lat);

    Single<ArrayList<AdDetail>> fetchAds(int flag, int value, int id);

    String getAdJson();

    String getAdSlotId();

    String getAdTag();

    void handleBaseClick(BaseActivity activity, Base base);

    void hidePopup();

    boolean isAdEnabled();

    void loadRiddingAd(String adId, String slot, RiddingCallback callback);

    void loadSplash();

    void onAdClicked(AdDetail ad);

    void onAdDisplayed();

    void openAdDetail(BaseActivity activity, AdDetail ad);

    void openAdWithParams(BaseActivity activity, AdDetail ad, String source, String params);

    void preloadImages(String[] urls);

    void recordExposure(String adId);

    /**
     * Returns Object, so callers must cast to whatever the implementation produces.
     */
    Object resolveAdImages(String[] adImages);

    void refreshAds();

    void registerBlueBar(BlueBarCallback callback);

    void registerPopup(PopupCallback callback);

    void registerSplash(SplashCallback callback);

    void setBlueBarCallback(BlueBarCallback callback);

    void showAdBanner(int flag, String action, String params);

    void showAdDialog(FragmentManager fm, Serializable adTag);

    void showBaseAd(BaseActivity activity, Base base);

    void showPopup();

    void trackAd(String adId);

    void updateBase(Base base, boolean required);

    String collectDeviceInfo(String[] fields);

    /**
     * Overloads fetchAds by parameter types. A call with three ints, such as fetchAds(1, 20, 0),
     * binds to the int version. Two numeric arguments, even int literals, widen to doubles and
     * land here as latitude then longitude.
     */
    Single<ArrayList<AdDetail>> fetchAds(double latitude, double longitude);

    Single<ArrayList<AdDetail>> getAdList(int pageNum, int pageSize, int startIndex);

    Single<ArrayList<AdDetail>> getAds(int pageNum, int pageSize, int startIndex);

    String getCommercialParams();

    Single<int[]> getCouponCounts();

    String getSlotId();

    void handleAdClick(BaseActivity activity, Base base);

    void jumpToAdDetail(BaseActivity activity, AdDetail ad);

    /**
     * action is a numeric code and logType a string; their accepted values are not fixed by this
     * type.
     */
    void log(int action, String adId, String logType);

    void onAdClick(BaseActivity activity, Base base);

    /**
     * Same parameters as reportExposure. fromCache marks an ad served from cache rather than
     * freshly fetched.
     */
    void onAdExposure(AdDetail ad, boolean fromCache);

    void openAd(BaseActivity activity, AdDetail ad, String key, String remark);

    void openFeedAd(BaseActivity activity, AdDetail ad);

    void refreshCache(String[] slotIds);

    void reportExposure(AdDetail ad, boolean fromCache);

    void showAds(AdDetail ad);

    void trackBusiness(String url);

    /**
     * Implemented by the screen that hosts the blue bar. The module pulls the padding and the
     * Activity from it and pushes icons, text or images into it.
     */
    public interface BlueBarCallback {
        int[] getBarPadding();

        Activity getBarActivity();

        void onBarHidden();

        void showBarIcon(@DrawableRes int res, String text, ClickPositionListener listener, boolean show);

        void showBarImages(ArrayList<ImageView> imageViews, long delay, boolean animate);

        void showBarText(String text, String action, ClickPositionListener listener, boolean show);
    }

    /**
     * Handed to the screen inside SplashCallback.onSplashAd and onSplashLoad, so the screen
     * reports splash progress back through it.
     */
    public interface LoadSplashStatusCallback {
        void onComplete();

        void onPositionsReady(Point start, Point end);

        void onResult(boolean success, Object data);

        void onSkip();

        void onStart();
    }

    public interface OpenVirtualWebListener {
        void onOpenWeb(String url, long id);
    }

    public interface PopupCallback {
        Activity getPopupActivity();

        void onPopupLoaded(ArrayList<AdDetail> ads);

        void onPopupLogo(PopUpLogo logo, ClickPositionListener listener);

        void onPopupReady(ArrayList<AdDetail> ads);

        void onPopupResult(ArrayList<AdDetail> ads, boolean success);
    }

    /**
     * Receives a ridding ad in several forms: button and ready drawables, normal and pressed
     * bitmaps together with their AdDetail, text fields plus an action URL, or a bare URL.
     */
    public interface RiddingCallback {
        void onButtonDrawable(StateListDrawable stateListDrawable);

        void onDrawableReady(StateListDrawable stateListDrawable);

        void onFinished();

        void onImagesLoaded(Bitmap normalBitmap, Bitmap pressedBitmap, AdDetail adDetail);

        void onRiddingResult(String title, String content, String imageUrl, String actionUrl);

        void onUrlLoaded(String url);
    }

    /**
     * canShowSplash lets the hosting screen decline a splash before any ad is handed to it.
     */
    public interface SplashCallback {
        boolean canShowSplash();

        Activity getSplashActivity();

        void onSplashAd(AdDetail adDetail, LoadSplashStatusCallback loadSplashStatusCallback);

        void onSplashDismiss();

        void onSplashLoad(AdDetail adDetail, LoadSplashStatusCallback loadSplashStatusCallback);
    }
}
