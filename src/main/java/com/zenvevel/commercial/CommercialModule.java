/*
 * Gathers the app's ad features behind ICommercialModule in one lazily created instance. Most
 * interface methods pass the call to a slot manager (splash repository, popup, blue bar, map,
 * discovery, message, overview) or to ReportUtils, and several are plain aliases of another
 * method. The state shared across calls is two volatile enable flags, a splash-on-resume flag, the
 * riding ads held per order number and the list of adIds whose show was already reported. The last
 * two are guarded together by the ridingAds monitor. A riding ad enters through showAds or
 * updateBase, is looked up through findAd and is reported once through reportRidingShow until
 * dismissAd drops it.
 */
package com.zenvevel.commercial;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zenvevel.commercial.api.CommercialApi;
import com.zenvevel.commercial.api.CommercialApiUtils;
import com.zenvevel.commercial.api.CommercialB2BApi;
import com.zenvevel.commercial.api.OfoActivityApi;
import com.zenvevel.commercial.api.OfoBaseApi;
import com.zenvevel.commercial.dialogad.BusinessAdsStateManager;
import com.zenvevel.commercial.discovery.DiscoveryCommercialManager;
import com.zenvevel.commercial.map.MapCommercialManager;
import com.zenvevel.commercial.message.MessageCommercialManager;
import com.zenvevel.commercial.model.BusinessAdsInfo;
import com.zenvevel.commercial.model.BusinessAdsLogInfo;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.overview.OverviewManager;
import com.zenvevel.commercial.resource.BlueBarManager;
import com.zenvevel.commercial.resource.PopupManager;
import com.zenvevel.commercial.resource.SplashManager;
import com.zenvevel.commercial.splash.EntrySplashAdManager;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.GsonManager;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.AdImage;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.pandora.utils.LogUtil;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ad module. One process-wide instance, set on PandoraModule by the Application. It builds the
 * four Retrofit APIs, holds the splash repository and the enable flags, and hands the slots to
 * their managers: splash (resource.SplashManager), popup (PopupManager), blue bar
 * (BlueBarManager), map (MapCommercialManager), discovery feed, message list and overview.
 * Riding ads (unlocking / ridingVideo) arrive with the unlock response and are held here per
 * order number until the journey ends.
 */
public class CommercialModule implements ICommercialModule {
    /**
     * The only feed slot id here: getSlotId and getAdSlotId return it, and getCommercialParams
     * puts it into the request it serializes.
     */
    private static final String FEED_SLOT = "news_feeds";

    /**
     * Public and reassignable, so the splash methods below act on whichever repository this field
     * holds at the moment they run.
     */
    public SplashRepository splashRepository = new SplashRepository();

    /**
     * Volatile so that a flag written on one thread is seen by readers on other threads without
     * locking. Both flags start true, so isAdEnabled is true until both are turned off.
     */
    private volatile boolean blueBarEnabled = true;
    private volatile boolean popupEnabled = true;
    /**
     * Only stored and read in this class; it starts false.
     */
    private volatile boolean splashOnResume;

    /**
     * Held riding ads keyed by order number, with a null order number stored under "". This map's
     * monitor also guards reportedRidingAds.
     */
    private final HashMap<String, AdDetail> ridingAds = new HashMap<>();
    /**
     * Ids of riding ads whose show was reported. An id leaves this list only through dismissAd, or
     * through updateBase with required set.
     */
    private final ArrayList<String> reportedRidingAds = new ArrayList<>();

    /**
     * Private, so Holder.INSTANCE is the only instance.
     */
    private CommercialModule() {
    }

    public static CommercialModule getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initializes this class on the first getInstance call, so the instance is built
     * lazily and exactly once.
     */
    private static class Holder {
        static final CommercialModule INSTANCE = new CommercialModule();
    }

    /**
     * Read from the config module on every call, so each API getter uses the base URL current at
     * that moment.
     */
    private static String baseUrl() {
        return PandoraModule.getOfoConfigModule().getBaseUrl();
    }

    /**
     * Each API getter asks OfoHttpService for a service of its interface and keeps nothing in this
     * class.
     */
    public CommercialApi commercialApi() {
        return OfoHttpService.createService(baseUrl(), CommercialApi.class);
    }

    public OfoActivityApi activityApi() {
        return OfoHttpService.createService(baseUrl(), OfoActivityApi.class);
    }

    public OfoBaseApi baseApi() {
        return OfoHttpService.createService(baseUrl(), OfoBaseApi.class);
    }

    public CommercialB2BApi b2bApi() {
        return OfoHttpService.createService(baseUrl(), CommercialB2BApi.class);
    }

    // ---- flags ----

    public boolean isBlueBarEnabled() {
        return blueBarEnabled;
    }

    public void setBlueBarEnabled(boolean enabled) {
        blueBarEnabled = enabled;
    }

    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    public void setPopupEnabled(boolean enabled) {
        popupEnabled = enabled;
    }

    public boolean isSplashOnResume() {
        return splashOnResume;
    }

    public void setSplashOnResume(boolean onResume) {
        splashOnResume = onResume;
    }

    @Override
    public boolean isAdEnabled() {
        // True when at least one of the two flags is on. For example, popup off and blue bar on
        // still gives true.
        return popupEnabled || blueBarEnabled;
    }

    // ---- splash ----

    public BusinessAdsInfo getSplashAdsInfo() {
        return splashRepository.getAdsInfo();
    }

    /**
     * The launch splash waits for an online splash ad: the listener hears the next successful
     * fetch, which is started here (the repository skips it when one was sent moments ago).
     */
    public void registerFetchListener(SplashRepository.FetchSuccessLister listener) {
        // The listener is set before the fetch starts, so a fetch that succeeds quickly still
        // reaches it.
        splashRepository.setListener(listener);
        splashRepository.fetchSplashAd();
    }

    /**
     * Fetches the splash slot for the next launch.
     */
    public void preloadSplash() {
        splashRepository.fetchSplashAd();
    }

    /**
     * Drops the splash ads held for this launch and the listeners waiting on them.
     */
    public void releaseSplash() {
        // Clears the held ads first, then releases the repository's listeners.
        splashRepository.clearAdsInfo();
        splashRepository.release();
    }

    @Override
    public void loadSplash() {
        preloadSplash();
    }

    @Override
    public void clearSplash() {
        releaseSplash();
        // Unlike releaseSplash alone, this also empties EntrySplashAdManager's cache, so both
        // splash stores are cleared.
        EntrySplashAdManager.clearCachedAds();
    }

    @Override
    public void registerSplash(SplashCallback callback) {
        // The callback is set before initSplash and showSplash so the manager has somewhere to
        // deliver the result.
        SplashManager.getInstance().setCallback(callback);
        SplashManager.getInstance().initSplash();
        SplashManager.getInstance().showSplash();
    }

    // ---- popup / blue bar ----

    @Override
    public void registerPopup(PopupCallback callback) {
        // The callback is set before the request for the same reason, so a fast reply has a
        // receiver.
        PopupManager.getInstance().setPopupCallback(callback);
        PopupManager.getInstance().requestPopup();
    }

    @Override
    public void showPopup() {
        PopupManager.getInstance().showPopup();
    }

    /**
     * The popup host drops its dialog itself; the module only clears its "popup on screen" state,
     * so a following showPopup may show one again.
     */
    @Override
    public void hidePopup() {
        BusinessAdsStateManager.getInstance().setPopUpShown(false);
    }

    @Override
    public void registerBlueBar(BlueBarCallback callback) {
        BlueBarManager.getInstance().setCallback(callback);
        BlueBarManager.getInstance().requestBlueBar();
    }

    @Override
    public void setBlueBarCallback(BlueBarCallback callback) {
        BlueBarManager.getInstance().setCallback(callback);
    }

    @Override
    public void refreshAds() {
        // Preloads the popUp, blueBar and mapMarker slots, then also asks the blue bar manager for
        // a new bar.
        CommercialCommonUtils.preloadAds(new String[]{"popUp", "blueBar", "mapMarker"});
        BlueBarManager.getInstance().requestBlueBar();
    }

    /**
     * Push "refreshCache": the server asks to refetch the given slots.
     */
    @Override
    public void refreshCache(String[] slotIds) {
        // A null or empty list sends no request.
        if (slotIds == null || slotIds.length == 0) {
            return;
        }
        CommercialCommonUtils.preloadAds(slotIds);
    }

    // ---- map ----

    @Override
    public Single<ArrayList<AdDetail>> fetchAds(double latitude, double longitude) {
        return MapCommercialManager.fetchMapAds(latitude, longitude);
    }

    @Override
    public Single fetchNearbyAd(double lon, double lat) {
        // Arguments arrive longitude first and are passed latitude first, in the order fetchMapAds
        // takes them.
        return MapCommercialManager.fetchMapAds(lat, lon);
    }

    @Override
    public void showAdDialog(FragmentManager fm, Serializable adTag) {
        // A tag of any other type, or null, is ignored.
        if (adTag instanceof AdDetail) {
            MapCommercialManager.showMapAdDialog(fm, (AdDetail) adTag);
        }
    }

    // ---- feeds: discovery, kankan, message ----

    @Override
    public Single<ArrayList<AdDetail>> getAdList(int pageNum, int pageSize, int startIndex) {
        return DiscoveryCommercialManager.fetchDiscoveryAds(pageNum, pageSize, startIndex);
    }

    @Override
    public Single<ArrayList<AdDetail>> fetchAdList(int pageNum, int pageSize, int startIndex) {
        // Alias of getAdList, with the same discovery paging arguments.
        return getAdList(pageNum, pageSize, startIndex);
    }

    @Override
    public Single<ArrayList<AdDetail>> fetchAds(int pageNum, int pageSize, int startIndex) {
        // Also an alias of getAdList, unlike fetchAds(double, double), which goes to the map
        // manager.
        return getAdList(pageNum, pageSize, startIndex);
    }

    @Override
    public Single<ArrayList<AdDetail>> getAds(int pageNum, int pageSize, int startIndex) {
        // Message list ads come from MessageCommercialManager, not from the discovery manager that
        // getAdList uses.
        return MessageCommercialManager.loadMessageAds(pageNum, pageSize, startIndex);
    }

    @Override
    public void handleAdClick(BaseActivity activity, Base base) {
        DiscoveryCommercialManager.onDiscoveryItemClick(activity, base);
    }

    @Override
    public void handleBaseClick(BaseActivity activity, Base base) {
        // Alias of handleAdClick, as is showBaseAd below.
        handleAdClick(activity, base);
    }

    @Override
    public void showBaseAd(BaseActivity activity, Base base) {
        handleAdClick(activity, base);
    }

    @Override
    public void onAdClick(BaseActivity activity, Base base) {
        // Sends the click to the message feed manager, whereas handleAdClick uses the discovery
        // manager.
        MessageCommercialManager.handleAdClick(activity, base);
    }

    @Override
    public void openAd(BaseActivity activity, AdDetail ad, String key, String remark) {
        // A null ad sends no report and opens nothing.
        if (ad == null) {
            return;
        }
        // adId and slotId are always put in; key and remark are added only when they are
        // non-empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put("adId", ad.adId);
        params.put("slotId", ad.slotId);
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        // The click is reported with the ad's realPosition before navigation starts.
        ReportUtils.reportAdTouch(ad.clickUrl, 0L, null, null, 0, 0, ad.realPosition);
        // Joining the entry set gives name=value pairs separated by "&". For example, an adId of 7
        // in slot "a" with no key or remark gives adId=7&slotId=a, with the pairs in HashMap
        // iteration order.
        CommercialCommonUtils.handleAdClick(activity, ad.targetUrl, TextUtils.join("&", params.entrySet()), ad);
    }

    @Override
    public void openFeedAd(BaseActivity activity, AdDetail ad) {
        openAd(activity, ad, null, null);
    }

    @Override
    public void jumpToAdDetail(BaseActivity activity, AdDetail ad) {
        if (ad == null) {
            return;
        }
        // Unlike openAd, this reports the click with position 0 rather than realPosition.
        ReportUtils.reportAdTouch(ad.clickUrl, 0L, null, null, 0, 0, 0);
        CommercialCommonUtils.onAdClick(activity, ad);
    }

    @Override
    public void openAdDetail(BaseActivity activity, AdDetail ad) {
        jumpToAdDetail(activity, ad);
    }

    @Override
    public void openAdWithParams(BaseActivity activity, AdDetail ad, String source, String params) {
        if (ad == null) {
            return;
        }
        // The params string is passed unchanged, and no click report is sent here.
        CommercialCommonUtils.handleAdClick(activity, ad.targetUrl, params, ad);
    }

    @Override
    public void onAdExposure(AdDetail ad, boolean fromCache) {
        if (ad == null) {
            return;
        }
        // fromCache chooses the report label "cache" or "online"; the ad's realPosition goes with
        // it.
        ReportUtils.reportCachedAdShow(ad.showUrl, fromCache ? "cache" : "online", ad.realPosition);
    }

    @Override
    public void reportExposure(AdDetail ad, boolean fromCache) {
        onAdExposure(ad, fromCache);
    }

    @Override
    public void onAdClicked(AdDetail ad) {
        // A null ad is ignored.
        if (ad != null) {
            ReportUtils.reportAdTouch(ad.clickUrl, 0L, null, null, 0, 0, ad.realPosition);
        }
    }

    @Override
    public String getSlotId() {
        return FEED_SLOT;
    }

    @Override
    public String getAdSlotId() {
        return FEED_SLOT;
    }

    @Override
    public String getAdTag() {
        return "commercial";
    }

    /**
     * The device and position fields of an ad request, as JSON, for feeds that fetch their ads
     * through their own API (kankan "adinfo").
     */
    @Override
    public String getCommercialParams() {
        try {
            // The request covers FEED_SLOT alone. Any throwable while building or serializing it
            // gives "".
            return GsonManager.toJson(new BusinessAdsRequest(new String[]{FEED_SLOT}));
        } catch (Throwable e) {
            LogUtil.error(e, "commercial params error");
            return "";
        }
    }

    @Override
    public String getAdJson() {
        return getCommercialParams();
    }

    // ---- overview ----

    @Override
    public Single<int[]> getCouponCounts() {
        return OverviewManager.loadPageBadgeCounts();
    }

    @Override
    public Single<int[]> fetchAdSizes() {
        return getCouponCounts();
    }

    // ---- riding ads (unlocking / ridingVideo) ----

    private static String orderKey(String orderNumber) {
        // Maps null to "", so null and "" reach the same map entry.
        return orderNumber == null ? "" : orderNumber;
    }

    /**
     * Holds the unlock response's ad for its order and reports its show.
     */
    @Override
    public void showAds(AdDetail ad) {
        if (ad == null) {
            return;
        }
        // A later ad for the same order replaces the earlier one.
        synchronized (ridingAds) {
            ridingAds.put(orderKey(ad.orderNumber), ad);
        }
        // Called outside the lock because reportRidingShow takes the lock itself.
        reportRidingShow(ad);
    }

    @Override
    public AdDetail findAd(String orderId) {
        synchronized (ridingAds) {
            AdDetail ad = ridingAds.get(orderKey(orderId));
            // Fallback: when the exact key misses, the given id is null or empty, and exactly one
            // ad is held, that ad is returned. With two or more ads held, an empty id finds only
            // the "" entry, or null.
            if (ad == null && ridingAds.size() == 1 && TextUtils.isEmpty(orderId)) {
                ad = ridingAds.values().iterator().next();
            }
            return ad;
        }
    }

    @Override
    public void dismissAd(String orderId) {
        synchronized (ridingAds) {
            // A null or empty id clears every held ad and the whole reported list.
            if (TextUtils.isEmpty(orderId)) {
                ridingAds.clear();
                reportedRidingAds.clear();
            } else {
                // orderId is non-empty here, so the raw value matches the orderKey used when the
                // ad was put in.
                AdDetail removed = ridingAds.remove(orderId);
                if (removed != null) {
                    // Only the removed ad's id leaves the reported list; ArrayList.remove drops
                    // the first matching entry.
                    reportedRidingAds.remove(removed.adId);
                }
            }
        }
    }

    @Override
    public void updateBase(Base base, boolean required) {
        // A base that is not an AdDetail, including null, is ignored.
        if (!(base instanceof AdDetail)) {
            return;
        }
        AdDetail ad = (AdDetail) base;
        synchronized (ridingAds) {
            ridingAds.put(orderKey(ad.orderNumber), ad);
        }
        // When required is set, the ad's id leaves the reported list, so the reportRidingShow call
        // below reports the ad again.
        if (required) {
            synchronized (ridingAds) {
                reportedRidingAds.remove(ad.adId);
            }
        }
        reportRidingShow(ad);
    }

    private void reportRidingShow(AdDetail ad) {
        synchronized (ridingAds) {
            // The check and the add happen under one lock, so two threads cannot both pass for the
            // same id. The network report runs after the lock is released.
            if (ad.adId != null && reportedRidingAds.contains(ad.adId)) {
                return;
            }
            reportedRidingAds.add(ad.adId);
        }
        // Riding shows are always reported as "online" at position 0.
        ReportUtils.reportCachedAdShow(ad.showUrl, "online", 0);
    }

    /**
     * The journey screens show their ad: the held ads are reported as shown (once each).
     */
    @Override
    public void onAdDisplayed() {
        ArrayList<AdDetail> ads;
        synchronized (ridingAds) {
            // The held ads are copied under the lock and reported outside it, so reportRidingShow
            // takes the lock once per ad.
            ads = new ArrayList<>(ridingAds.values());
        }
        for (AdDetail ad : ads) {
            reportRidingShow(ad);
        }
    }

    /**
     * A scanned bike code: the next riding ad is reported under it.
     */
    @Override
    public void recordExposure(String adId) {
        // The argument is looked up as an order number through findAd, including its single-ad
        // fallback for an empty id.
        AdDetail ad = findAd(adId);
        if (ad != null) {
            reportRidingShow(ad);
        }
    }

    @Override
    public void trackAd(String adId) {
        // The argument is first tried as an order number. When that misses, the held ads are
        // searched by adId, and when several match, the last one visited wins.
        AdDetail ad = findAd(adId);
        if (ad == null && adId != null) {
            synchronized (ridingAds) {
                for (AdDetail held : ridingAds.values()) {
                    if (adId.equals(held.adId)) {
                        ad = held;
                    }
                }
            }
        }
        if (ad != null) {
            // The click is reported at position 0.
            ReportUtils.reportAdTouch(ad.clickUrl, 0L, null, null, 0, 0, 0);
        }
    }

    @Override
    public void loadRiddingAd(String page, String orderNum, RiddingCallback callback) {
        // With a null callback nothing happens. Otherwise onFinished is called whether or not an
        // ad was found.
        if (callback == null) {
            return;
        }
        AdDetail ad = findAd(orderNum);
        if (ad != null) {
            // An ad without an image gives an empty URL. That empty URL still goes to
            // onRiddingResult but skips onUrlLoaded.
            String imageUrl = ad.image == null ? "" : ad.image.url;
            callback.onRiddingResult(ad.title, ad.text, imageUrl, ad.targetUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                callback.onUrlLoaded(imageUrl);
            }
            reportRidingShow(ad);
        }
        callback.onFinished();
    }

    @Override
    public void showAdBanner(int flag, String action, String params) {
        // The arguments are not read; only the activityBanner slot is preloaded.
        CommercialCommonUtils.preloadAds(new String[]{"activityBanner"});
    }

    // ---- web (JsNativeHandler) ----

    /**
     * adLog from a web page: action is the log type.
     */
    @Override
    public void log(int action, String adId, String logType) {
        HashMap<String, Object> params = new HashMap<>();
        // The integer action is sent as logType and the logType string as logInfo; a null string
        // becomes "".
        params.put("logType", action);
        params.put("adId", adId == null ? "" : adId);
        params.put("logInfo", logType == null ? "" : logType);
        try {
            // The reply is ignored. A failure is logged either by the observer or by the catch
            // below when subscribe itself throws.
            CommercialApiUtils.sendAdLog(params).subscribe(new SingleObserver<BusinessAdsLogInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(BusinessAdsLogInfo info) {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.error(e, "web adLog error");
                }
            });
        } catch (Throwable e) {
            LogUtil.error(e, "web adLog error");
        }
    }

    /**
     * The asked device fields as a JSON object string.
     */
    @Override
    public String collectDeviceInfo(String[] fields) {
        // Field names are matched without regard to case, and each key keeps the caller's
        // spelling. For example, {"UA","foo"} gives {"UA": user agent, "foo": ""}. A repeated
        // field keeps its last value, and null fields give "{}".
        HashMap<String, String> values = new HashMap<>();
        if (fields != null) {
            for (String field : fields) {
                if ("ua".equalsIgnoreCase(field) || "userAgent".equalsIgnoreCase(field)) {
                    values.put(field, CommercialCommonUtils.getUserAgent());
                } else if ("deviceId".equalsIgnoreCase(field) || "imei".equalsIgnoreCase(field)) {
                    values.put(field, CommercialCommonUtils.getDeviceId());
                } else if ("model".equalsIgnoreCase(field)) {
                    values.put(field, Build.MODEL);
                } else if ("vendor".equalsIgnoreCase(field) || "brand".equalsIgnoreCase(field)) {
                    values.put(field, Build.BRAND);
                } else if ("osVersion".equalsIgnoreCase(field)) {
                    values.put(field, Build.VERSION.RELEASE);
                } else if ("os".equalsIgnoreCase(field)) {
                    values.put(field, "android");
                } else {
                    values.put(field, "");
                }
            }
        }
        return new Gson().toJson(values);
    }

    @Override
    public void trackBusiness(String url) {
        ReportUtils.fireUrl(url);
    }

    // ---- images ----

    @Override
    public void preloadImages(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                // fetch() loads the image into Picasso's cache without a target. Null or empty
                // URLs are skipped.
                Picasso.with(PandoraModule.getContext()).load(url).fetch();
            }
        }
    }

    @Override
    public Object resolveAdImages(String[] adImages) {
        // One AdImage is built for each entry, null entries included, and a null array gives an
        // empty list. The list is returned typed as Object.
        ArrayList<AdImage> images = new ArrayList<>();
        if (adImages != null) {
            for (String url : adImages) {
                AdImage image = new AdImage();
                image.url = url;
                images.add(image);
            }
        }
        return images;
    }

    /**
     * Turns the blue bar and the popup on or off together (the home screen's life).
     */
    public void setEnabled(boolean enabled) {
        // The blue bar flag is set before the popup flag, so a reader between the two calls can
        // see them differ.
        setBlueBarEnabled(enabled);
        setPopupEnabled(enabled);
    }
}
