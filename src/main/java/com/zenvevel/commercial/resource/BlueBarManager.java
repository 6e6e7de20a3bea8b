/*
 * Drives the home-page blue bar. It fetches the blue-bar resource slot, keeps the first ad and
 * first campaign from the response, chooses which one to show, and passes text or images with
 * click handlers to a registered callback. The singleton keeps commercialAd, campaignAd and adType
 * across calls, so a later showBlueBar works on whatever the last successful request cached.
 * Nothing is displayed until setCallback has been called. Views and clicks are reported through
 * event tracking and ad report URLs.
 */
package com.zenvevel.commercial.resource;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.R;
import com.zenvevel.commercial.bluetip.AdType;
import com.zenvevel.commercial.model.ResourceInfo;
import com.zenvevel.commercial.model.ResourceInfoRequest;
import com.zenvevel.commercial.model.ResourceInfoWrap;
import com.zenvevel.commercial.utils.CommercialApiWrap;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.commercial.utils.inner.BlueBarUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.RollingMaterial;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.DeepLinkUtils;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.UrlUtil;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class BlueBarManager {

    private static final String BLUE_BAR_FROM = "bluebar";
    /**
     * First entry of the ads list from the last response. It is replaced only when a later
     * response has a non-empty list, so an older entry survives responses that omit ads.
     */
    private AdDetail commercialAd;
    /**
     * First campaign entry, replaced by the same rule as commercialAd.
     */
    private AdDetail campaignAd;
    /**
     * Type of bar last chosen. It is set to CAMPAIGN once a campaign with text is prepared, and to
     * COMMERCIAL whenever displayBlueBar takes the commercial branch, even if that bar then shows
     * nothing. It is null before the first display.
     */
    private AdType adType;
    private static final String PAGE_FROM_KEY = "pageFrom";
    /**
     * Receiver of show and hide calls. It stays null until setCallback, and each set replaces the
     * previous one.
     */
    private ICommercialModule.BlueBarCallback callback;

    /**
     * The instance is created once, when the holder class is first loaded.
     */
    public static BlueBarManager getInstance() {
        return BlueBarManagerHandler.INSTANCE;
    }

    public void setCallback(ICommercialModule.BlueBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing for a logged-out user. Otherwise it requests the single slot blueBar with
     * reqType 0 and observes the result on the main thread. It then caches the blueBar section and
     * reruns the display choice. Errors only reach the base observer, so the cached ads stay as
     * they were.
     */
    public void requestBlueBar() {
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            return;
        }
        // The request is built inside the posted task, so the device and location reads in
        // ResourceInfoRequest happen wherever RxSchedulers.post runs it, not in the caller.
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                String[] blueBar = new String[]{"blueBar"};
                ResourceInfoRequest request = new ResourceInfoRequest(blueBar);
                request.reqType = 0;
                CommercialApiWrap.requestResourceInfo(request).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSingleObserver<ResourceInfoWrap>() {
                            @Override
                            public void onSuccess(ResourceInfoWrap resourceInfoWrap) {
                                super.onSuccess(resourceInfoWrap);
                                // A null wrapper skips both caching and display, so no hide
                                // notification is sent.
                                if (resourceInfoWrap != null) {
                                    cacheAds(resourceInfoWrap.blueBar);
                                    displayBlueBar();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * Redisplay entry point; it does nothing while the module has the bar disabled. While the
     * commercial ad's show interval has not elapsed, it shows the cached campaign unless a
     * campaign is already the current type. Once the interval has elapsed, it fetches fresh data
     * instead of reusing the cache.
     */
    public void showBlueBar() {
        if (!CommercialModule.getInstance().isBlueBarEnabled()) {
            return;
        }
        if (!BlueBarUtils.isShowIntervalElapsed(commercialAd)) {
            if (adType != AdType.CAMPAIGN) {
                showCampaignBar(campaignAd);
            }
        } else {
            requestBlueBar();
        }
    }

    /**
     * Only index 0 of each list is kept.
     */
    private void cacheAds(ResourceInfo resourceInfo) {
        if (resourceInfo != null) {
            if (!ListUtils.isEmpty(resourceInfo.ads)) {
                commercialAd = resourceInfo.ads.get(0);
            }
            if (!ListUtils.isEmpty(resourceInfo.campaigns)) {
                campaignAd = resourceInfo.campaigns.get(0);
            }
        }
    }

    /**
     * With neither entry cached, the callback is told to hide. The campaign is shown when the
     * commercial ad is not top priority, when the campaign is special, or when the commercial
     * interval has not elapsed. Only a top-priority commercial whose interval has elapsed is shown
     * as commercial. For example, a top-priority commercial with a non-special campaign and an
     * elapsed interval gives the commercial bar.
     */
    private void displayBlueBar() {
        if (!CommercialModule.getInstance().isBlueBarEnabled()) {
            return;
        }
        if (commercialAd == null && campaignAd == null) {
            notifyNoBlueBar();
        } else {
            if (!BlueBarUtils.isTopPriority(commercialAd)) {
                // If campaignAd is null here, showCampaignBar returns silently, so neither a bar
                // nor a hide call results.
                showCampaignBar(campaignAd);
            } else {
                if (BlueBarUtils.isSpecialDetail(campaignAd)) {
                    showCampaignBar(campaignAd);
                } else {
                    if (!BlueBarUtils.isShowIntervalElapsed(commercialAd)) {
                        showCampaignBar(campaignAd);
                    } else {
                        showCommercialBar(commercialAd);
                        adType = AdType.COMMERCIAL;
                    }
                }
            }
        }
    }

    private void notifyNoBlueBar() {
        if (callback != null) {
            callback.onBarHidden();
        }
    }

    /**
     * Shows a campaign as text with an icon. A null detail returns silently, but empty text tells
     * the callback to hide. Without a callback nothing is displayed, though adType is still set.
     */
    private void showCampaignBar(final AdDetail detail) {
        if (detail == null) {
            return;
        }
        final String text = detail.text;
        if (TextUtils.isEmpty(text)) {
            notifyNoBlueBar();
            return;
        }
        String url = detail.targetUrl;
        // A non-empty target that does not start with the app's own scheme prefix gets
        // pageFrom=bluebar appended. Links with that prefix pass unchanged.
        if (!TextUtils.isEmpty(url) && !url.startsWith("ofoapp")) {
            url = UrlUtil.addQueryParam(detail.targetUrl, PAGE_FROM_KEY, BLUE_BAR_FROM);
        }
        final String mUrl = url;
        LogUtil.info("getBlueBarType %s", detail.textType);
        // A missing adId is tracked as "0".
        final String mAdId = TextUtils.isEmpty(detail.adId) ? "0" : detail.adId;
        adType = AdType.CAMPAIGN;
        if (null != callback) {
            final Activity activity = callback.getBarActivity();
            ClickPositionListener listener = new ClickPositionListener() {
                @Override
                public void onClickPosition(Point downPoint, Point upPoint) {
                    // A click with no activity or no URL does nothing, including tracking.
                    if (activity == null || TextUtils.isEmpty(mUrl)) {
                        return;
                    }
                    DeepLinkUtils.resolvePageContainer(PandoraModule.getContext(), Uri.parse(mUrl), "")
                            .withBoolean("FROM_BLUEBAR_BOOLEAN_INTENT_EXTRA", true).navigate();
                    trackCampaignClick(detail, mAdId);
                }
            };
            // The view is tracked when the bar is prepared, before showBarIcon is called.
            trackCampaignView(detail, mAdId);
            if (callback != null) {
                callback.showBarIcon(BlueBarUtils.getIconResource(detail.textType), text, listener, BlueBarUtils.isAlert(detail.textType));
            }
        }
    }

    /**
     * Shows the commercial ad. Empty text hides the bar. Otherwise it reports the view, saves the
     * show time and reports the show URL, then displays either rolling images or a plain text bar.
     */
    private void showCommercialBar(final AdDetail detail) {
        if (detail == null) {
            return;
        }
        final String tip = detail.text;
        if (TextUtils.isEmpty(tip)) {
            notifyNoBlueBar();
            return;
        }
        final String showUrl = detail.showUrl;
        final String targetUrl = detail.targetUrl;
        final String adId = detail.adId;
        final String adSource = detail.adSource;
        if (callback != null) {
            final Activity activity = callback.getBarActivity();
            ClickPositionListener listener = new ClickPositionListener() {
                @Override
                public void onClickPosition(Point downPoint, Point upPoint) {
                    // Padding is read as {width, height}. With no callback, or a null array, both
                    // values stay 0; they feed the touch report and the placeholder replacement in
                    // the target URL.
                    int[] padding = new int[2];
                    if (callback != null) {
                        padding = callback.getBarPadding();
                    }
                    int widthPadding = 0;
                    int heightPadding = 0;
                    if (padding != null) {
                        widthPadding = padding[0];
                        heightPadding = padding[1];
                    }
                    // The touch is reported before the showUrl check, so it is sent even when the
                    // click then only hides the bar.
                    ReportUtils.reportAdTouch(detail.clickUrl, BlueBarUtils.getTimeSinceLastShow(), downPoint, upPoint, widthPadding, heightPadding, 0);
                    // An empty showUrl turns the click into a hide instead of opening the ad.
                    if (TextUtils.isEmpty(showUrl)) {
                        notifyNoBlueBar();
                    } else {
                        String openUrl = CommercialCommonUtils.replaceClickPlaceholders(adSource, targetUrl, downPoint, upPoint, widthPadding, heightPadding);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("slotId", "blueBar");
                        params.put("adId", adId);
                        // Joins the entries as key=value pairs with &, for example
                        // slotId=blueBar&adId=12. The pair order follows HashMap iteration order,
                        // which is not fixed.
                        String reportParams = TextUtils.join("&", params.entrySet());
                        CommercialCommonUtils.handleAdClick(activity, openUrl, reportParams, detail);
                        CommercialCommonUtils.copyToClipboard(detail.isCopy2Cp, detail.zhiToken);
                        reportBlueBarClick(detail);
                    }
                }
            };
            // The view report, saved show time and show URL report all happen before either
            // display path, so an image bar that later aborts still counts as shown.
            reportBlueBarView(detail);
            BlueBarUtils.saveShowTime();
            ReportUtils.reportCachedAdShow(detail.showUrl, "online", 0);
            // The displayType imageBlueBar switches to the rolling image bar; any other value
            // shows the text bar with no icon.
            if ("imageBlueBar".equals(detail.displayType)) {
                showImageBar(detail);
            } else if (callback != null) {
                LogUtil.info("BlueBarManager %s", "showBlueBar");
                callback.showBarIcon(0, detail.text, listener, false);
            }
        }
    }

    /**
     * Builds one rounded image per rolling material and passes them, with the rolling interval, to
     * the callback. A missing callback, detail or rolling data returns without hiding. An empty
     * material list falls back to the cached campaign.
     */
    private void showImageBar(final AdDetail detail) {
        if (callback == null || detail == null || detail.blueBarRolling == null) {
            return;
        }
        ArrayList<RollingMaterial> rollingMaterials = detail.blueBarRolling.rollingMaterials;
        if (ListUtils.isEmpty(rollingMaterials)) {
            showCampaignBar(campaignAd);
            return;
        }

        // Each image is the screen width minus 16dp on each side, and 38dp tall. For example, a
        // 1080px screen at density 3 gives 1080-96=984px by 114px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(PandoraModule.getContext())
                - ScreenUtils.dpToPxInt(PandoraModule.getContext(), 16.0F)
                * 2,
                ScreenUtils.dpToPxInt(PandoraModule.getContext(), 38.0F));

        final Activity activity = callback.getBarActivity();
        final ArrayList<ImageView> imageViews = new ArrayList<>();
        // Click reports measure elapsed time from when the images were built, not from the saved
        // show time.
        final long startTime = System.currentTimeMillis();
        for (final RollingMaterial material : rollingMaterials) {
            // null entries are skipped, a missing activity aborts the whole bar
            if (material == null) {
                continue;
            }
            if (activity == null) {
                return;
            }
            ImageView imageView = new ImageView(PandoraModule.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            ImageLoaderHelper.getProxy().display(imageView, material.blueBarImage,
                    new LoaderOptions.Builder()
                            .cornerRadius(ScreenUtils.dpToPxInt(PandoraModule.getContext(), 19.0F))
                            .placeholder(R.drawable.image_bar_default)
                            .error(R.drawable.image_bar_default)
                            .build());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("slotId", "blueBar");
                    params.put("adId", detail.adId);
                    String reportParams = TextUtils.join("&", params.entrySet());
                    CommercialCommonUtils.copyToClipboard(detail.isCopy2Cp, detail.zhiToken);
                    // Image clicks have no touch points or padding, so nulls and zeros are
                    // reported.
                    ReportUtils.reportAdTouch(detail.clickUrl, System.currentTimeMillis() - startTime, null, null, 0, 0, 0);
                    // Each image opens its own material target instead of the ad's targetUrl.
                    CommercialCommonUtils.handleAdClick(activity, material.blueBarTarget, reportParams, detail);
                }
            });
            imageViews.add(imageView);
        }
        LogUtil.info("BlueBarManager %s", "showImageBar");
        // If every material was null, an empty list is still passed.
        callback.showBarImages(imageViews, detail.blueBarRolling.rollingInterval, false);
    }

    /**
     * Commercial view and click events go straight to EventTrackSend, while campaign events go
     * through StatisticEvent with an id prefixed by top__.
     */
    private void reportBlueBarView(AdDetail detail) {
        if (detail != null) {
            EventTrack track = new EventTrack.Builder()
                    .setClassify("usercontact")
                    .setPage("homepg")
                    .setName("bluebar")
                    .setInfo(detail.reportInfo)
                    .setId(detail.adId)
                    .setType(EventTrack.EventType.VIEW).build();

            EventTrackSend.send(track);
        }
    }

    /**
     * Unlike the view report, there is no null check; its only caller has already checked detail.
     */
    private void reportBlueBarClick(AdDetail detail) {
        EventTrack track = new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setName("bluebar_enter")
                .setInfo(detail.reportInfo)
                .setId(detail.adId)
                .setType(EventTrack.EventType.CLICK).build();

        EventTrackSend.send(track);
    }

    private void trackCampaignView(AdDetail campaignAd, String adId) {
        if (campaignAd != null) {
            EventTrack track = new EventTrack.Builder()
                    .setClassify("usercontact")
                    .setPage("homepg")
                    .setName("bluebar")
                    .setInfo(campaignAd.reportInfo)
                    .setId(campaignAd.adId)
                    .setType(EventTrack.EventType.VIEW).build();

            // The label uses the adId normalised to "0", while the track keeps the raw adId.
            StatisticEvent.trackView((R.string.homepage_view_0001), "top__" + adId, track);
        }
    }

    private void trackCampaignClick(AdDetail campaignAd, String adId) {
        if (campaignAd != null) {
            EventTrack track = new EventTrack.Builder()
                    .setClassify("usercontact")
                    .setPage("homepg")
                    .setName("bluebar_enter")
                    .setInfo(campaignAd.reportInfo)
                    .setId(campaignAd.adId)
                    .setType(EventTrack.EventType.CLICK).build();

            // A click sends two statistic events: one labelled with the top__ prefix, and one with
            // the bare id that carries the track.
            StatisticEvent.trackClick((R.string.homepage_click_0002), "top__" + adId);
            StatisticEvent.trackClick(R.string._event_blue_bar_click, adId, track);
        }
    }

    /**
     * Holder whose static field creates the single instance on first access.
     */
    private static class BlueBarManagerHandler {
        public static final BlueBarManager INSTANCE = new BlueBarManager();
    }
}
