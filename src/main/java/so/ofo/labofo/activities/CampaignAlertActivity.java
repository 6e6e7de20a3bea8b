/*
 * Shows the current campaigns as a full-window swipeable pager of images, one page per campaign,
 * with a row of indicator dots under it. onCreate builds the pages through setupCampaigns. Tapping
 * the background or the close button only closes the activity. Tapping an image first opens that
 * campaign and logs a click. If no campaign status is available, it shows a toast, reports a
 * non-fatal error and closes. finish is overridden so that every close path first plays an exit
 * animation on the root view.
 */
package so.ofo.labofo.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.zenvevel.commercial.model.Campaign;
import com.zenvevel.commercial.utils.AdsChecker;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ToastManager;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.utils.common.NonFatalException;
import so.ofo.labofo.utils.views.SlidingPagerUtils;

public class CampaignAlertActivity extends BaseActivity {
    private final ArrayList<View> pageViews = new ArrayList<View>();
    private AdsChecker.CurrentCampaignStatus campaignData;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_alert);
        // Sets the window to fill the screen in both directions, whatever size the theme or layout
        // would otherwise give it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setupCampaigns();
        // Taps that no child consumes land on this root view and close the activity. The image
        // pages have their own click listeners, so taps on them are handled there instead.
        findViewById(R.id.alert_gross_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit trace calls bracket the handler body, so the finish call must
                // stay between them.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void setupCampaigns() {
        final ImageButton closeBtn = (ImageButton) findViewById(R.id.close_activity_window);
        // A null status means there is nothing to show. In that case finish starts the exit
        // animation, but the method still goes on to wire the close button below.
        campaignData = AdsChecker.getCurrentCampaignStatus();
        if (campaignData == null) {
            ToastManager.show(R.string.no_campaign_active);
            NonFatalException.report(new IllegalStateException("Open CampaignAlertActivity when there are no campaigns."));
            finish();
        } else {
            // Only the first campaign is marked viewed here, when the alert opens. The array is
            // assumed to be non-empty. Later pages are reported through trackView as they are
            // selected.
            AdsChecker.markCampaignViewed(campaignData.campaigns[0].id);
            viewPager = (ViewPager) findViewById(R.id.viewpager_alert);
            for (int i = 0; i < campaignData.campaigns.length; i++) {
                final ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Loads each image asynchronously, with a placeholder while loading and an error
                // icon on failure. Corners are rounded by 4dp converted to pixels for the screen
                // density; for example, at density 3.0 that is 12 px, with a margin of 0.
                Picasso.with(this)
                        .load(campaignData.campaigns[i].img)
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.ic_error_white_36dp)
                        .transform(new RoundedCornersTransformation((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()), 0))
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Redraws the pager once the real bitmap replaces the placeholder.
                                // Adjusted bounds can change the view's size when that happens.
                                viewPager.invalidate();
                            }

                            @Override
                            public void onError() {
                            }
                        });
                // Copies the loop index into a final local so the anonymous listener captures this
                // page's value and not the loop variable.
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Campaign activity = campaignData.campaigns[index];
                        AdsChecker.openCampaign(CampaignAlertActivity.this, activity);
                        // The event label joins a fixed prefix and the campaign id; for example,
                        // id 42 gives "AdClick42".
                        StatisticEvent.trackClick(
                                R.string._event_home_page_ad_click,
                                "AdClick" + activity.id
                        );
                        finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                pageViews.add(imageView);
            }
            // pageViews holds one view per campaign in array order, which is what keeps pager
            // positions aligned with campaign indexes.
            SlidingPagerUtils.ViewPagerAdapter pagerAdapter = new SlidingPagerUtils.ViewPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            // The listener must be added after the adapter is set, because its constructor
            // immediately handles page 0.
            viewPager.addOnPageChangeListener(new AdPageChangeListener(createDotViews()));
        }
        // Wired in both branches, so the close button works even when no campaigns were loaded.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Builds one dot per page. With several pages, each dot gets a 4dp right margin and is added
     * to the container in page order. With a single page, the dot gets the nav_dot image but is
     * never added to the container, so no dot row appears.
     */
    private ImageView[] createDotViews() {
// Create the dot views
        final LinearLayout dotsContainer = (LinearLayout) findViewById(R.id.dots_container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics()), 0);

        final ImageView[] dots = new ImageView[pageViews.size()];
        if (pageViews.size() == 1) {
            dots[0] = new ImageView(this);
            dots[0].setImageResource(R.drawable.nav_dot);
        } else {
            for (int i = 0; i < pageViews.size(); ++i) {
                dots[i] = new ImageView(this);
                dots[i].setAdjustViewBounds(true);
                dots[i].setLayoutParams(params);
                dotsContainer.addView(dots[i]);
            }
        }
        return dots;
    }

    // Plays the exit animation once and only finishes when it ends.
    @Override
    public void finish() {
        // The exit animation is started only when the root view has none attached. While it runs,
        // further finish calls do nothing, so repeated taps cannot restart it.
        View grossParentView = findViewById(R.id.alert_gross_parent);
        if (grossParentView.getAnimation() == null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.campaign_anim);
            grossParentView.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Calls Activity's own finish, skipping this override, once the animation is
                    // over.
                    CampaignAlertActivity.super.finish();
                }
            });
        }
    }

    private class AdPageChangeListener extends SlidingPagerUtils.Listener {
        public AdPageChangeListener(ImageView[] dots) {
            super(dots);
            // Handles page 0 in the constructor so the first page's dot state and view event are
            // set before any swipe.
            onPageSelected(0);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Positions match indexes into campaigns, because pageViews was filled in that same
            // order.
            StatisticEvent.trackView(R.string._event_home_page_ad_view, campaignData.campaigns[position].id);
        }
    }
}
