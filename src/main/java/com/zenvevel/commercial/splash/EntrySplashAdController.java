/*
 * Drives the entry splash screen: startSplash chooses between a campaign image with its own
 * countdown and a business ad requested through the presenter. For business ads, showBusinessAd
 * inflates the ad layout and arms a timeout posted on the skip button. The View callback showAd
 * then renders an AdDetail, and its image callback either cancels that timeout and starts the skip
 * countdown, or falls back to enterMain. Most exits go through enterMain and handleLaunchIntent,
 * which route to a deep link, a target URL, the splash listener or home. The fields activity,
 * countDownTimer, businessSkipButton, skipped and timedOut are shared by these callbacks, so
 * showBusinessAd must run before showAd touches the business view.
 */
package com.zenvevel.commercial.splash;

import android.app.Activity;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.R;
import com.zenvevel.commercial.SplashRepository;
import com.zenvevel.commercial.commercialview.CommercialView;
import com.zenvevel.commercial.dialogad.BusinessAdsStateManager;
import com.zenvevel.commercial.utils.AdsChecker;
import com.zenvevel.commercial.utils.BusinessTrack;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.commercial.utils.SplashTrack;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.AdImage;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.DeepLinkUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.OfoRouterCommonWebCallback;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ICallback;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.widget.view.CompatButton;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.HashMap;

public class EntrySplashAdController implements EntrySplashAdContract.View {
    /**
     * Intent extra that handleLaunchIntent reads as a fallback URL when the intent's data URI is
     * missing or does not resolve to a page.
     */
    private static final String TARGET_URL_EXTRA = "target_url";

    private EntrySplashAdContract.Presenter presenter;

    private Activity activity;

    private CompatButton skipButton;
    private CountDownTimer countDownTimer;
    /**
     * Copied from the launching intent's "extra_only_show_splash" flag in startSplash; when true,
     * ad clicks skip the home navigation and the activity finishes instead of routing home.
     */
    private boolean onlyShowSplash;
    /**
     * Set at construction, not in startSplash; enterMain and onBusinessAdLoaded report the elapsed
     * milliseconds against it.
     */
    private long startTime;
    private long adLoadTime;
    /**
     * Id of the business ad on screen, set in showAd and reported when the business countdown runs
     * out.
     */
    private String adId;
    private SplashRepository splashRepository;
    private SplashListener splashListener;
    /**
     * Set by either skip button, so that handleLaunchIntent calls onSplashSkipped rather than
     * onSplashFinished.
     */
    private boolean skipped;
    private View businessAdView;
    private CompatButton businessSkipButton;
    /**
     * Length of the business-ad skip countdown; 3000 ms gives a first label of 3 and one tick each
     * second.
     */
    private int businessCountdownMs = 3000;
    /**
     * Default only: startSplash replaces it with the configured splash timeout before its branches
     * can schedule it.
     */
    private int timeoutDelay = 2800;
    /**
     * Raised by timeoutRunnable so that a business image finishing its load afterwards is ignored;
     * scheduleTimeout clears it again.
     */
    private boolean timedOut;
    /**
     * Posted on the business skip button by scheduleTimeout; if the image has not loaded in time,
     * it marks the timeout and leaves through enterMain("timeout"), which also flags the
     * repository.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            enterMain("timeout");
        }
    };

    @Override
    public void setPresenter(EntrySplashAdContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    public void setSplashListener(SplashListener listener) {
        this.splashListener = listener;
    }

    /**
     * Creates its own presenter bound to this view, so setPresenter or attachPresenter is needed
     * only to replace it.
     */
    public EntrySplashAdController(Activity activity) {
        this.activity = activity;
        presenter = new EntrySplashAdPresenter(this);
        startTime = System.currentTimeMillis();
    }

    /**
     * Does nothing without an activity. It goes to the business ad when splash ads are disabled,
     * or when the interval has passed, a valid cache exists and hasNoPriority is false; every
     * other case shows the campaign splash.
     */
    public void startSplash() {
        timeoutDelay = PandoraModule.getOfoConfigModule().getSplashTimeout();
        if (activity != null) {
            onlyShowSplash = activity.getIntent().getBooleanExtra("extra_only_show_splash", false);
            // The blue bar stays enabled until finishSplash turns it off.
            CommercialModule.getInstance().setBlueBarEnabled(true);
            SplashTrack.setLaunchType(onlyShowSplash);
            splashRepository = CommercialModule.getInstance().splashRepository;
            if (!AdsChecker.isSplashAdEnabled()) {
                showBusinessAd();
            } else if (!EntrySplashAdManager.isOverShowInterval()) {
                showSplash();
            } else if (!EntrySplashAdManager.hasValidCache()) {
                showSplash();
            } else if (EntrySplashAdManager.hasNoPriority()) {
                showSplash();
            } else {
                showBusinessAd();
            }
        }
    }

    /**
     * Sets the campaign layout and starts presenter.requestAd through loadAd before deciding what
     * to display.
     */
    private void showSplash() {
        // Read once and captured by every campaign callback below, so later status changes do not
        // affect this screen.
        final AdsChecker.CurrentSplashStatus status = AdsChecker.getCurrentSplashStatus();
        activity.setContentView(R.layout.activity_entry);
        skipButton = (CompatButton) activity.findViewById(R.id.countdown_btn);
        loadAd();
        // No campaign plus an only-show-splash launch leaves nothing to display, so
        // handleLaunchIntent finishes the activity at once.
        if (!AdsChecker.isCampaignAvailable() && onlyShowSplash) {
            handleLaunchIntent(activity);
        } else if (AdsChecker.isSplashAdEnabled()) {
            showCampaignAd(status);
            SplashTrack.setShowType(SplashTrack.SHOW_TYPE_CAMPAIGN);
            BusinessTrack.trackAppLaunchCache("activity", onlyShowSplash, EntrySplashAdManager.isOverShowInterval());
        } else {
            handleLaunchIntent(activity);
        }
    }

    /**
     * Loads the campaign image, makes it clickable and runs a countdown of status.detail.duration
     * ms that ticks each second. Finishing or skipping goes to handleLaunchIntent directly,
     * bypassing enterMain, so no ad-failure tracking is sent.
     */
    private void showCampaignAd(final AdsChecker.CurrentSplashStatus status) {
        ImageView imageView = (ImageView) activity.findViewById(R.id.ad_imageview);
        ImageLoaderHelper.getProxy().displayUrlWithCallback(status.imageUrl, imageView, new ICallback() {
            @Override
            public void onSuccess(Object obj, boolean isCache) {
                // Show time and the shown mark are recorded only after the image displays; a load
                // error leaves them untouched while the countdown still runs.
                StatisticEvent.trackView(R.string._event_launch_view, status.detail.id);
                EntrySplashAdManager.recordCampaignShowTime();
                trackSplashView(status.detail.id);
                status.markShown();
                LogUtil.info("EntrySplash %s", "show splash Campaign success");
            }

            @Override
            public void onError(String msg) {
                LogUtil.info("EntrySplash %s", "show splash Campaign error");
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link still counts the click; only the navigation is skipped.
                if (!TextUtils.isEmpty(status.detail.link)) {
                    openUrl(status.detail.link);
                }
                trackSplashEnter(status.detail.id);
                StatisticEvent.trackClick(R.string._event_launch_click, status.detail.id);
            }
        });
        // The label truncates the remaining time, so 4999 ms left shows 4 and the final 0 comes
        // from onFinish.
        countDownTimer = new CountDownTimer(status.detail.duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                skipButton.setText(activity.getString(R.string.skip, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                skipButton.setText(activity.getString(R.string.skip, 0));
                handleLaunchIntent(activity);
            }
        }.start();
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled first so onFinish cannot call handleLaunchIntent a second time.
                countDownTimer.cancel();
                // Must be set before handleLaunchIntent so the listener hears a skip.
                skipped = true;
                handleLaunchIntent(activity);
                trackSplashSkip(status.detail.id);
            }
        });
    }

    /**
     * VIEW event "splash" on page homepg, sent for both campaign and business ads with their own
     * ids.
     */
    @NonNull
    private void trackSplashView(String id) {
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setName("splash")
                .setId(id)
                .setType(EventTrack.EventType.VIEW)
                .build());
    }

    /**
     * CLICK event "splash_enter", sent from both the campaign image click and the business ad
     * click.
     */
    @NonNull
    private void trackSplashEnter(String id) {
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setName("splash_enter")
                .setId(id)
                .setType(EventTrack.EventType.CLICK)
                .build());
    }

    /**
     * CLICK event "splash_skip", sent from both skip buttons.
     */
    @NonNull
    private void trackSplashSkip(String id) {
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setName("splash_skip")
                .setId(id)
                .setType(EventTrack.EventType.CLICK)
                .build());
    }


    /**
     * With no activity, or before the show interval elapses, it goes straight to enterMain with a
     * reason. Otherwise it swaps in the business layout, arms the timeout and hands off to
     * presenter.showBusinessAd.
     */
    public void showBusinessAd() {
        SplashTrack.setShowType(SplashTrack.SHOW_TYPE_AD);
        if (activity == null) {
            enterMain("others");
            return;
        }
        // Inside the show interval no ad is shown; the skip is recorded and tracked with the
        // interval as its source.
        if (!EntrySplashAdManager.isOverShowInterval()) {
            enterMain("interval");
            BusinessTrack.trackAppLaunchCache("ad", onlyShowSplash, false);
            EntrySplashAdManager.recordIntervalSkip();
            SplashTrack.setShowFrom(SplashTrack.SHOW_AD_FROM_INTERVAL);
            return;
        }
        BusinessTrack.trackAppLaunchCache("ad", onlyShowSplash, true);
        businessAdView = LayoutInflater.from(PandoraModule.getContext()).inflate(R.layout.layout_business_ad, null);
        activity.setContentView(businessAdView);
        businessSkipButton = (CompatButton) businessAdView.findViewById(R.id.countdown_btn);
        // Hidden until onBusinessAdLoaded, so no skip control appears before the ad does.
        businessSkipButton.setVisibility(View.GONE);
        // Armed before the presenter call, so a presenter that never answers still ends in
        // enterMain("timeout").
        scheduleTimeout();
        presenter.showBusinessAd();
    }


    /**
     * Checks detail, then its image, then the image url; each failure sets a data status and
     * leaves through enterMain("dataFail") followed by releaseSplash. The second argument is not
     * read; the third is passed to onBusinessAdLoaded for show reporting.
     */
    @Override
    public void showAd(final AdDetail detail, String unused, final String slot) {
        if (detail == null) {
            SplashTrack.setAdDataStatus(SplashTrack.AD_DATA_STATUS_DATA_INVALID);
            enterMain("dataFail");
            releaseSplash();
            return;
        }

        final AdImage adImage = detail.image;
        if (adImage == null) {
            SplashTrack.setAdDataStatus(SplashTrack.AD_DATA_STATUS_NO_IMAGE_URL);
            enterMain("dataFail");
            releaseSplash();
            return;
        }

        if (TextUtils.isEmpty(adImage.url)) {
            SplashTrack.setAdDataStatus(SplashTrack.AD_DATA_STATUS_NO_IMAGE_URL);
            enterMain("dataFail");
            releaseSplash();
            return;
        } else {
            SplashTrack.setAdDataStatus(SplashTrack.AD_DATA_STATUS_DATA_VALID);
        }

        adId = detail.adId;
        // businessAdView must already exist, inflated by showBusinessAd.
        final ImageView adImageView = (ImageView) businessAdView.findViewById(R.id.ad_business);
        final ImageView logoImageView = (ImageView) businessAdView.findViewById(R.id.ad_business_logo);
        adLoadTime = System.currentTimeMillis();
        // First label before the countdown's ticks take over; with businessCountdownMs at 3000, it
        // formats 3.
        final String skipText = activity.getString(R.string.skip_for_business, businessCountdownMs / 1000);
        ImageLoaderHelper.getProxy().displayUrlWithCallback(adImage.url, adImageView, new ICallback() {
            @Override
            public void onSuccess(Object obj, boolean isCache) {
                // The timeout has already sent the user on, so showing the ad now would restart a
                // countdown on a page being left.
                if (timedOut) {
                    return;
                }
                onBusinessAdLoaded(isCache, slot, obj, detail.adId, detail.showUrl, adImage.url, skipText);
                // The logo loads only after the main image succeeds.
                loadLogo(detail, logoImageView);
            }

            @Override
            public void onError(String msg) {
                // A failed image ends the splash and calls fetchSplashAds for a later launch.
                SplashTrack.setHasValidImageStatus(SplashTrack.HAS_VALID_IMAGE_STATUS_FAIL);
                enterMain("loadImageFail");
                EntrySplashAdManager.fetchSplashAds();
            }
        });
        // The touch report uses 80% of the screen height (a 2000 px screen gives 1600), while the
        // placeholder replacement below passes the full height.
        new CommercialView(adImageView).setClickPositionListener(new ClickPositionListener() {
            @Override
            public void onClickPosition(Point downPoint, Point upPoint) {
                ReportUtils.reportAdTouch(
                        detail.clickUrl,
                        EntrySplashAdManager.getTimeSinceLastShow(),
                        downPoint,
                        upPoint,
                        ScreenUtils.getScreenWidth(PandoraModule.getContext()),
                        (int) (ScreenUtils.getScreenHeight(PandoraModule.getContext()) * 0.8),
                        0);
                trackSplashEnter(detail.adId);
                CommercialCommonUtils.copyToClipboard(detail.isCopy2Cp, detail.zhiToken);
                // Without a targetUrl the click is only reported and tracked, and the countdown
                // keeps running.
                if (!TextUtils.isEmpty(detail.targetUrl)) {
                    String targetUrl = CommercialCommonUtils.replaceClickPlaceholders(
                            detail.adSource,
                            detail.targetUrl,
                            downPoint,
                            upPoint,
                            ScreenUtils.getScreenWidth(PandoraModule.getContext()),
                            ScreenUtils.getScreenHeight(PandoraModule.getContext()));
                    navigateHome(targetUrl, detail);
                }
            }
        });
        businessSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty reason makes enterMain skip failure tracking; skipped is set first so
                // handleLaunchIntent reports a skip.
                skipped = true;
                enterMain("");
                trackSplashSkip(detail.adId);
                EntrySplashAdManager.trackSplashClose(detail.adId);
            }
        });
    }

    /**
     * Runs once the business image is on screen. It cancels the timeout, reveals the skip button
     * with its first label and starts the countdown. It then records show times and state,
     * releases and refetches cached ads, reports the show and sends the splash track.
     */
    private void onBusinessAdLoaded(boolean fromCache, String slot, Object obj, String adId, String showUrl,
                                    String adImageUrl, String skipText) {
        // Cancelled first so timeoutRunnable cannot fire while the ad is showing.
        cancelTimeout();
        SplashTrack.setShowAdStatus(true, "", System.currentTimeMillis() - startTime);
        SplashTrack.setRequestId(adId);
        LogUtil.info("EntrySplash %s", "show splash ad success");
        businessSkipButton.setVisibility(View.VISIBLE);
        businessSkipButton.setText(skipText);
        startBusinessCountdown();
        trackSplashView(adId);
        EntrySplashAdManager.recordStartShowTime();
        BusinessAdsStateManager.getInstance().setSplashShown(true);
        EntrySplashAdManager.recordLastShowTime();
        releaseSplash();
        EntrySplashAdManager.fetchSplashAds();
        ReportUtils.reportCachedAdShow(showUrl, slot, 0);
        SplashTrack.sendTack();
    }

    /**
     * Preloads the next splash through CommercialModule and clears EntrySplashAdManager's cached
     * ads; called after a show or a data failure.
     */
    private void releaseSplash() {
        CommercialModule.getInstance().preloadSplash();
        EntrySplashAdManager.clearCachedAds();
    }

    private void loadLogo(AdDetail detail, ImageView logoImageView) {
        // A missing logo or empty url leaves the logo view as inflated.
        if (detail.logo != null && !TextUtils.isEmpty(detail.logo.url)) {
            ImageLoaderHelper.getProxy().display(logoImageView, detail.logo.url);
        }
    }

    /**
     * Removes any earlier post and resets timedOut, so repeated calls leave one pending timeout
     * counted from now.
     */
    private void scheduleTimeout() {
        businessSkipButton.removeCallbacks(timeoutRunnable);
        timedOut = false;
        businessSkipButton.postDelayed(timeoutRunnable, timeoutDelay);
    }

    private void cancelTimeout() {
        // Null before showBusinessAd has inflated the layout, as on the campaign path.
        if (businessSkipButton != null) {
            businessSkipButton.removeCallbacks(timeoutRunnable);
        }
    }

    public void attachPresenter(EntrySplashAdContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showToast(int resId) {

    }


    /**
     * Common exit. A non-empty reason is tracked as an ad-show failure: "timeout" is sent through
     * sendTackDelay, and any other reason is sent at once. An empty reason, from a skip or a
     * finished countdown, skips this tracking.
     */
    @Override
    public void enterMain(String from) {
        if (!TextUtils.isEmpty(from)) {
            BusinessTrack.trackAdShowFail(from);
            if (!"timeout".equals(from)) {
                SplashTrack.setShowAdStatus(false, from, System.currentTimeMillis() - startTime);
                SplashTrack.sendTack();
            } else {
                SplashTrack.setShowAdStatus(false, from, System.currentTimeMillis() - startTime);
                SplashTrack.sendTackDelay();
            }
        }

        // Both timers are stopped before routing, since each would otherwise call enterMain again.
        cancelCountdown();
        cancelTimeout();
        CommercialModule.getInstance().releaseSplash();
        handleLaunchIntent(activity);
        // The repository is flagged only after a timeout, and only once startSplash has set it.
        if ("timeout".equals(from) && splashRepository != null) {
            splashRepository.setTimedOut(true);
        }
        LogUtil.info("EntrySplash %s", "enter to main" + from);
    }

    /**
     * Replaces any running timer with a businessCountdownMs countdown ticking each second; its
     * finish is a normal exit with an empty reason and tracks an auto-finish for adId.
     */
    @Override
    public void startBusinessCountdown() {
        cancelCountdown();
        countDownTimer = new CountDownTimer(businessCountdownMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                businessSkipButton.setText(activity.getString(R.string.skip_for_business, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                businessSkipButton.setText(activity.getString(R.string.skip_for_business, 0));
                enterMain("");
                BusinessTrack.trackAdAutoFinish(adId, "openScreenPage", "fullScreen");
            }
        };
        countDownTimer.start();
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        return null;
    }

    /**
     * Only forwards to presenter.requestAd.
     */
    public void loadAd() {
        presenter.requestAd();
    }


    /**
     * Handles a business-ad click. It stops the countdown, then reports the click at once for
     * only-show-splash launches, or routes home first and reports once home is found. A lost route
     * does nothing more.
     */
    private void navigateHome(final String url, final AdDetail detail) {
        if (null == detail)
            return;
        cancelCountdown();
        if (onlyShowSplash) {
            reportAdClick(url, detail);
        } else {
            OfoRouter.getInstance().route("home")
                    .navigate(activity, new OfoRouterCommonWebCallback() {
                        @Override
                        public void onFound(PageContainer page) {
                            reportAdClick(url, detail);
                        }

                        @Override
                        public void onLost(PageContainer page) {
                        }
                    });
        }
    }

    private void reportAdClick(String url, AdDetail detail) {
        HashMap<String, String> map = new HashMap<>();
        map.put("slotId", "splash");
        map.put("adId", detail.adId);
        // Each HashMap entry prints as key=value, so this gives something like
        // "slotId=splash&adId=42", in no fixed order.
        String extra = TextUtils.join("&", map.entrySet());
        CommercialCommonUtils.handleAdClick(activity, url, extra, detail);
        finishActivity(activity);
    }

    /**
     * Teardown for the host: stops the countdown and any pending timeout, and turns off the blue
     * bar that startSplash turned on.
     */
    public void finishSplash() {
        cancelCountdown();
        if (null != businessSkipButton) {
            businessSkipButton.removeCallbacks(timeoutRunnable);
        }
        CommercialModule.getInstance().setBlueBarEnabled(false);
    }

    /**
     * Nulling the field makes repeated calls harmless.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Opens a campaign link in the bare-web page through openPage. An empty url, a missing
     * activity or an unresolved route only cancels the countdown, so the splash stays until the
     * user skips.
     */
    public void openUrl(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            return;
        }

        if (activity == null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            return;
        }

        PageContainer page = OfoRouter.getInstance().route("bare-web").withString("URL_STRING_INTENT_EXTRA", targetUrl);
        if (null != page) {
            openPage(page);
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * Routes home and opens page only once home is found; the activity is finished right after
     * navigate returns, whether or not home was found.
     */
    public void openPage(final PageContainer page) {
        OfoRouter.getInstance().route("home")
                .navigate(activity, new OfoRouterCommonWebCallback() {
                    @Override
                    public void onFound(PageContainer container) {
                        page.navigate();
                    }

                    @Override
                    public void onLost(PageContainer container) {

                    }
                });
        finishActivity(activity);
    }

    /**
     * Routes the launch in priority order: finish for only-show-splash launches, then the intent's
     * data URI, then the target_url extra, then the splash listener, then home. A URI or URL that
     * resolves to no page falls through to the next option.
     */
    private void handleLaunchIntent(Activity activity) {
        if (activity == null) {
            return;
        }

        // Reads the intent rather than the onlyShowSplash field, so this check holds even if
        // startSplash never ran.
        final boolean showSplash = activity.getIntent().getBooleanExtra("extra_only_show_splash", false);
        if (showSplash) {
            finishActivity(activity);
            return;
        }
        Uri uri = activity.getIntent().getData();
        if (uri != null) {
            PageContainer page = DeepLinkUtils.resolvePageContainer(activity,
                    uri, null);
            if (page != null) {
                openPage(page);
                return;
            }
        }
        String pageUrl = activity.getIntent().getStringExtra(TARGET_URL_EXTRA);
        if (!TextUtils.isEmpty(pageUrl)) {
            PageContainer page = DeepLinkUtils.resolvePageContainer(activity,
                    Uri.parse(pageUrl), null);
            if (page != null) {
                openPage(page);
                return;
            }
        }
        // With a listener set, this method does not finish the activity; the listener owns the
        // next step.
        if (splashListener != null) {
            // The host decides where a finished or skipped splash goes (home, or the first-run video).
            if (skipped) {
                splashListener.onSplashSkipped();
            } else {
                splashListener.onSplashFinished();
            }
            return;
        }
        // Default route: home, then a home-page view event and finish.
        OfoRouter.getInstance().route("home")
                .navigate();

        StatisticEvent.trackView(R.string._event_home_page_view, "AppIn");
        finishActivity(activity);
    }

    /**
     * Tolerates null because callers pass the activity field.
     */
    private void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
