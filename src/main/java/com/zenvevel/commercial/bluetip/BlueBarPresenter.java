/*
 * Picks what the blue bar shows, either a commercial ad or a nearby campaign, and draws or hides
 * it through the callback given to setCallback. requestAds fetches both in parallel and lets
 * BlueBarUtils.chooseDisplayItem decide, loadBlueBar fetches only the campaign, and showBlueBar
 * either refreshes the ad once its show interval has elapsed or falls back to the cached campaign.
 * The last campaign, the last ad response and the kind of content shown are kept in fields between
 * these calls. Results are handled on the Android main thread, and views and clicks are sent to
 * ReportUtils and event tracking.
 */
package com.zenvevel.commercial.bluetip;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.api.CommercialApiUtils;
import com.zenvevel.commercial.model.AdInfo;
import com.zenvevel.commercial.model.BlueBarResponse;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.utils.CommercialApiWrap;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.commercial.utils.inner.BlueBarUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.DeepLinkUtils;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.UrlUtil;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.HashMap;

public class BlueBarPresenter implements BlueBarContract.Presenter {

    /**
     * Query parameter name and value added to campaign links that do not start with ofoapp.
     */
    public static final String EXTRA_PAGE_FROM = "pageFrom";
    public static final String BLUEBAR_SOURCE = "bluebar";

    /**
     * Kind of content last put on the bar; null until the first ad or campaign is handled, and
     * showBlueBar reads it to avoid re-showing a campaign already up.
     */
    public AdType adType;
    /**
     * Latest ad response, stored by showAd even when the bar is disabled or the response is empty;
     * BlueBarUtils.isShowIntervalElapsed reads it to decide whether a new ad request is due.
     */
    public AdInfo adInfo;
    /**
     * Receiver of showBarIcon and onBarHidden; every use checks it for null, so nothing is drawn
     * until setCallback has been called.
     */
    private ICommercialModule.BlueBarCallback callback;
    /**
     * Last nearby campaign, reused as the fallback when an ad request fails or the ad interval has
     * not elapsed; after a failed fetch in requestAds it holds an empty BlueBar rather than null.
     */
    private BlueBarResponse.BlueBar blueBar;

    private BlueBarContract.View view;

    public BlueBarPresenter(BlueBarContract.View view) {
        this.view = view;
    }

    @Override
    public void requestAds() {
        // Nothing is requested unless the user is logged in.
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            return;
        }
        // Only the blueBar ad slot is requested.
        String[] types = new String[] {
                "blueBar",
        };

        // The request time is recorded before either call is sent, whether or not they succeed.
        BlueBarUtils.saveRequestTime();

        BusinessAdsRequest request = new BusinessAdsRequest(types);
        request.reqType = 0;

        // Each failure becomes an empty object so one failed source cannot cancel the other; with
        // two single-item sources, combineLatest emits exactly one pair once both have answered.
        Single<AdInfo> adSingle = CommercialApiWrap.requestSplashAds(request).onErrorReturn(new Function<Throwable, AdInfo>() {
            @Override
            public AdInfo apply(Throwable throwable) throws Exception {
                return new AdInfo();
            }
        });
        Single<BlueBarResponse.BlueBar> blueBarSingle = CommercialApiUtils.getNearbyBlueBar()
                .onErrorReturn(new Function<Throwable, BlueBarResponse.BlueBar>() {
                    @Override
                    public BlueBarResponse.BlueBar apply(Throwable throwable) throws Exception {
                        return new BlueBarResponse.BlueBar();
                    }
                });

        Flowable.combineLatest(adSingle.toFlowable(),
                blueBarSingle.toFlowable(), new BiFunction<AdInfo, BlueBarResponse.BlueBar, Object>() {
                    @Override
                    public Object apply(AdInfo adInfo, BlueBarResponse.BlueBar blueBar) throws Exception {
                        // The campaign is cached before the choice is made, so later fallbacks see
                        // it even when the ad wins.
                        BlueBarPresenter.this.blueBar = blueBar;
                        return BlueBarUtils.chooseDisplayItem(adInfo, blueBar);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonFlowableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        LogUtil.info("request combineLatest api success");
                        // chooseDisplayItem yields either the ad response or the campaign; any
                        // other result leaves the bar as it is.
                        if (o instanceof AdInfo) {
                            showAd((AdInfo) o);
                        } else if (o instanceof BlueBarResponse.BlueBar) {
                            showCampaign((BlueBarResponse.BlueBar) o);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtil.error("request combineLatest api fail %s", t.toString());

                        super.onError(t);
                        // Both sources already recover from errors, so this handles a failure in
                        // the combining step; showCampaign hides the bar when no campaign is
                        // cached.
                        showCampaign(blueBar);
                    }
                });
    }

    @Override
    public void showBlueBar() {
        // Nothing happens while the bar is disabled or while the cached campaign is a special bar,
        // so such a bar is never replaced here.
        if (!CommercialModule.getInstance().isBlueBarEnabled()
                || BlueBarUtils.isSpecialBar(blueBar)) {
            return;
        }

        // Inside the interval no request is sent; the cached campaign is reused instead.
        if (BlueBarUtils.isShowIntervalElapsed(adInfo)) {
            refreshAdAsync();
        } else {
            //当前展示的不是 campaign 时,切换展示 blueBar
            if (adType != AdType.CAMPAIGN) {
                showCampaign(blueBar);
            }
        }
    }

    @Override
    public void setCallback(ICommercialModule.BlueBarCallback callback) {
        this.callback = callback;
    }

    public void refreshAdAsync() {
        // Skipped for logged-out users; the request itself runs in a Runnable posted through
        // RxSchedulers.post.
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            return;
        }
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                requestAdInfo();
            }
        });
    }

    private void requestAdInfo() {
        // The interval is checked again when the posted task runs, so nothing is sent if a request
        // is no longer due by then.
        if (!BlueBarUtils.isShowIntervalElapsed(adInfo)) {
            return;
        }
        String[] types = new String[] {
                "blueBar",
        };
        BlueBarUtils.saveRequestTime();

        BusinessAdsRequest request = new BusinessAdsRequest(types);
        request.reqType = 0;

        CommercialApiWrap.requestSplashAds(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<AdInfo>() {
                    @Override
                    public void onSuccess(AdInfo adInfo) {
                        super.onSuccess(adInfo);
                        // Unlike requestAds, the campaign is not fetched again; the new ad is
                        // weighed against the cached blueBar.
                        Object object = BlueBarUtils.chooseDisplayItem(adInfo, blueBar);
                        if (object instanceof AdInfo) {
                            showAd((AdInfo) object);
                        } else if (object instanceof  BlueBarResponse.BlueBar) {
                            showCampaign((BlueBarResponse.BlueBar) object);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed ad request falls back to the cached campaign, hiding the bar if
                        // there is none.
                        showCampaign(blueBar);
                    }
                });
    }

    @Override
    public void loadBlueBar() {
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            return;
        }
        // Fetches only the nearby campaign, without an ad request.
        CommercialApiUtils.getNearbyBlueBar().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<BlueBarResponse.BlueBar>() {
                    @Override
                    public void onSuccess(BlueBarResponse.BlueBar resp) {
                        super.onSuccess(resp);
                        // Shown before it is cached, so showCampaign works from its parameter, not
                        // from the field.
                        showCampaign(resp);
                        blueBar = resp;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only UnExpectedException is handled, and other errors leave the bar
                        // unchanged. The cached campaign is shown again, but error code 10031 then
                        // hides the bar, so with that code the bar ends up hidden even when a
                        // campaign was cached.
                        if (e instanceof UnExpectedException) {
                            if (blueBar != null) {
                                showCampaign(blueBar);
                            }

                            if (((UnExpectedException) e).getResult().errorCode == 10031) {
                                showEmpty();
                            }
                        }
                    }
                });
    }

    private void showAd(AdInfo adInfo) {
        // Stored before the enabled check so the interval check in showBlueBar sees every
        // response, empty ones included.
        this.adInfo = adInfo;
        if (CommercialModule.getInstance().isBlueBarEnabled()) {
            // Set before the content checks, so an empty response still counts as commercial, and
            // the next showBlueBar inside the interval brings the campaign back.
            adType = AdType.COMMERCIAL;
            if (adInfo == null || ListUtils.isEmpty(adInfo.ads)) {
                showEmpty();
                return;
            }

            final AdDetail ad = adInfo.ads.get(0);
            // A null first entry returns without hiding, leaving whatever the bar showed before.
            if (ad == null) {
                return;
            }

            final String text = ad.text;
            if (TextUtils.isEmpty(text)) {
                showEmpty();
                return;
            }

            final String showUrl = ad.showUrl;
            final String adSource = ad.adSource;
            final String adId = ad.adId;
            final String targetUrl = ad.targetUrl;
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // Runs when the ad is tapped; the bar's offset from the callback is reported with the
            // touch points and substituted into the click URL.
            ClickPositionListener listener = new ClickPositionListener() {
                @Override
                public void onClickPosition( Point startPoint,  Point endPoint) {
                    try {
                        // Stays 0,0 when there is no callback, and a null result from
                        // getBarPadding also gives 0,0.
                        int[] position = new int[2];
                        if (callback != null) {
                            position = callback.getBarPadding();
                        }
                        int barLeft = position == null ? 0 : position[0];
                        int barTop = position == null ? 0 : position[1];

                        ReportUtils.reportAdTouch(ad.clickUrl, BlueBarUtils.getTimeSinceLastShow(),
                                startPoint, endPoint,
                                barLeft, barTop,
                                0);

                        // Navigation, clipboard copy and click tracking happen only when the ad
                        // has a showUrl; the touch report above is sent either way.
                        if (!TextUtils.isEmpty(showUrl)) {
                            String url = CommercialCommonUtils.replaceClickPlaceholders(adSource, targetUrl,
                                    startPoint, endPoint, barLeft, barTop);
                            HashMap<String, String> params_map = new HashMap<>();
                            params_map.put("slotId", "blueBar");
                            params_map.put("adId", adId);
                            // Joins the entries as key=value pairs separated by &, e.g.
                            // slotId=blueBar&adId=42, in no fixed order because a HashMap is used.
                            String params_str = TextUtils.join("&", params_map.entrySet());

                            CommercialCommonUtils.handleAdClick(view.getActivity(), url, params_str, ad);

                            //复制到剪贴板
                            CommercialCommonUtils.copyToClipboard(ad.isCopy2Cp, ad.zhiToken);
                            trackClick(ad);
                        }
                    } catch (Throwable e) {
                        LogUtil.error("blue bar ad click fail %s", e.toString());
                    }
                }
            };

            // The view is tracked and the show time saved even when no callback is set to draw the
            // bar.
            trackView(ad);
            BlueBarUtils.saveShowTime();
            ReportUtils.reportCachedAdShow(ad.showUrl, "online", 0);

            if (callback != null) {
                // Ads pass icon 0 and always pass true as the last flag.
                callback.showBarIcon(0, text, listener, true);
            }
        }
    }

    private void showEmpty() {
        if (callback != null) {
            callback.onBarHidden();
        }
    }

    /**
     * The parameter hides the field of the same name; the cached campaign is not updated here.
     */
    private void showCampaign(BlueBarResponse.BlueBar blueBar) {
        // Null or text-less campaigns hide the bar, and this runs before the enabled check, so
        // hiding happens even while the bar is disabled.
        if (blueBar == null) {
            showEmpty();
            return;
        }

        if (TextUtils.isEmpty(blueBar.text)) {
            showEmpty();
            return;
        }

        // When disabled, returns without hiding and without changing adType.
        if (!CommercialModule.getInstance().isBlueBarEnabled()) {
            return;
        }

        String url = blueBar.action;
        if (!TextUtils.isEmpty(url) && !url.startsWith("ofoapp")) {
            url = UrlUtil.addQueryParam(blueBar.action, EXTRA_PAGE_FROM, BLUEBAR_SOURCE);
        }
        // The value picked from type and maintype selects both the icon and the alert flag passed
        // to showBarIcon.
        int type = BlueBarUtils.pickFirstNonNull(blueBar.type, blueBar.maintype);

        LogUtil.info("getBlueBarType %s", type);

        // A missing id is tracked as 0, giving the point id top__0.
        final String barId = TextUtils.isEmpty(blueBar.id) ? "0":blueBar.id;
        final String bar_url = url;

        ClickPositionListener clickListener = new ClickPositionListener() {
            @Override
            public void onClickPosition( Point startPoint,  Point endPoint) {
                // Taps are ignored when the view has no activity or the campaign has no link,
                // although navigation itself uses the application context.
                if (view.getActivity() == null || TextUtils.isEmpty(bar_url)) {
                    return;
                }

                DeepLinkUtils.resolvePageContainer(PandoraModule.getContext(),
                        Uri.parse(bar_url), "").withBoolean(BlueBarController.EXTRA_FROM_BLUEBAR, true).navigate();

                trackCampaignClick(barId);
            }
        };

        // Set only after the campaign has passed every check, so showBlueBar can tell that a
        // campaign is up.
        this.adType = AdType.CAMPAIGN;

        trackCampaignView(barId);
        if (callback != null) {
            callback.showBarIcon(BlueBarUtils.getIconResource(type), blueBar.text, clickListener, BlueBarUtils.isAlert(type));
        }
    }

    private void trackView(AdDetail adDetail) {
        // Sends a view event keyed by the ad's id and reportInfo; nothing is sent for a null ad.
        if (adDetail != null) {
            EventTrack.Builder builder = new EventTrack.Builder();
            builder.setClassify("usercontact")
                    .setPage("homepg")
                    .setName("bluebar")
                    .setId(adDetail.adId)
                    .setInfo(adDetail.reportInfo)
                    .setType(EventTrack.EventType.VIEW);
            EventTrackSend.send(builder.build());
        }
    }

    private void trackClick(AdDetail adDetail) {
        // Same event as trackView, but named bluebar_enter and typed as a click.
        if (adDetail != null) {
            EventTrack.Builder builder = new EventTrack.Builder();
            builder.setClassify("usercontact")
                    .setPage("homepg")
                    .setName("bluebar_enter")
                    .setId(adDetail.adId)
                    .setInfo(adDetail.reportInfo)
                    .setType(EventTrack.EventType.CLICK);
            EventTrackSend.send(builder.build());
        }
    }

    private void trackCampaignView(String id) {
        // The prefixed id, e.g. top__7 for id 7, goes to the statistic event, while the attached
        // EventTrack carries the plain id.
        String buryPointId = "top__" + id;
        StatisticEvent.trackView(com.zenvevel.commercial.R.string.homepage_view_0001, buryPointId,
                new EventTrack.Builder().setClassify("usercontact").setPage("homepg").setName("bluebar").setId(id).setInfo("").setType(EventTrack.EventType.VIEW).build());
    }

    private void trackCampaignClick(String id) {
        String buryPointId = "top__" + id;
        // Each campaign click sends two statistic events: one under the prefixed id, and one under
        // the plain id with a tracking record attached.
        StatisticEvent.trackClick(com.zenvevel.commercial.R.string.homepage_click_0002, buryPointId);

        int eventName = com.zenvevel.commercial.R.string._event_blue_bar_click;
        StatisticEvent.trackClick(eventName, id, new EventTrack.Builder().setClassify("usercontact").setPage("homepg").setName("bluebar_enter")
                .setId(id).setInfo("").setType(EventTrack.EventType.CLICK).build());
    }
}
