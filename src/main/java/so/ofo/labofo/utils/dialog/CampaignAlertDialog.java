/*
 * Shows the campaigns currently reported by AdsChecker as a pageable image popup and records
 * views, clicks and the close for analytics. getData and initData both refresh mCampaignList from
 * AdsChecker. Every other hook reads campaigns from that field by index, so positions line up with
 * the Entity array that getData builds in the same order. A tap on an image opens that campaign,
 * logs a click and finishes the dialog; selecting a page marks its campaign viewed; dialogFinish
 * logs a close for the first campaign.
 */
package so.ofo.labofo.utils.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.commercial.model.Campaign;
import com.zenvevel.commercial.utils.AdsChecker;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.WindowUtils;

import so.ofo.labofo.R;
import so.ofo.labofo.views.AdsImageView;

public class CampaignAlertDialog extends BaseCampaignAdsDialog {
    /**
     * Latest status snapshot from AdsChecker. Its campaigns array is the source for every
     * position-based lookup in this class, and it is replaced each time getData or initData runs.
     */
    private AdsChecker.CurrentCampaignStatus mCampaignList;

    public static CampaignAlertDialog newInstance() {
        return new CampaignAlertDialog();
    }

    @Override
    protected void handleNoData() {
        // Tells the user that no campaign is active and reports the unexpected open as a non-fatal
        // error instead of throwing, so the app keeps running.
        WindowUtils.showToast(R.string.no_campaign_active);
        final IllegalStateException throwable = new IllegalStateException("Open CampaignAlertDialog when there are no campaigns.");
        NonFatalException.report(throwable);
    }

    @Override
    protected Entity[] getData() {
        // Refreshing the field here keeps later index lookups aligned with the array returned
        // below.
        mCampaignList = AdsChecker.getCurrentCampaignStatus();
        Entity[] data;
        // A null status or null campaigns array yields an empty array rather than null, so the
        // caller can always rely on length.
        if (mCampaignList != null && mCampaignList.campaigns != null) {
            int count = mCampaignList.campaigns.length;
            data = new Entity[count];

            for (int i = 0; i < count; i++) {
                Campaign campaign = mCampaignList.campaigns[i];
                // One Entity per campaign at the same index, carrying its id and image; three
                // campaigns give entries 0 to 2 matching campaigns[0] to campaigns[2].
                data[i] = new Entity(campaign.id, campaign.img);
            }
        } else {
            data = new Entity[0];
        }
        return data;
    }

    @Override
    protected void onAdsClicked(final int position) {
        // The position comes from the click listener built in getImageView, so it indexes the same
        // campaigns array the pages were built from.
        final Campaign campaign = mCampaignList.campaigns[position];
        AdsChecker.openCampaign(getActivity(), campaign);
        clickEvent(position, campaign.id);
        // The campaign is opened and its click logged before the dialog finishes.
        finish();
    }

    @Override
    protected void onImageLoadSuccess() {
        // Stores true under the guide_seen preference once an image loads; CampaignPopupDialog
        // writes the same key.
        PreferencesManager.getInstance().put("guide_seen", true);
    }

    @Override
    protected void onAdsPageSelected(int position) {
        // Positions at or beyond the array length are ignored, so a page index without a matching
        // campaign logs nothing.
        if (position < mCampaignList.campaigns.length) {
            String campaignId = mCampaignList.campaigns[position].id;
            AdsChecker.markCampaignViewed(campaignId);
            showEvent(position, campaignId);
        }
    }

    @Override
    protected void onAdsShown() {
        // Only the first campaign is marked viewed and logged here, with a pop__ label that
        // carries no position. The show time is stored as epoch milliseconds under sp_show_time.
        AdsChecker.markCampaignViewed(mCampaignList.campaigns[0].id);
        StatisticEvent.trackView(R.string.homepage_view_0001, "pop__" + mCampaignList.campaigns[0].id);
        PreferencesManager.getInstance().put("sp_show_time", System.currentTimeMillis());
    }

    @Override
    protected void initData() {
        // Loads the status snapshot without building entities, so the hooks that read
        // mCampaignList have data.
        mCampaignList = AdsChecker.getCurrentCampaignStatus();
    }

    @Override
    protected void dialogFinish() {
        finishEvent();
    }

    @Override
    protected ImageView getImageView(ViewGroup.LayoutParams params, int position) {
        AdsImageView imageView = new AdsImageView(getActivity(), false);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                onAdsClicked(position);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return imageView;
    }

    @Override
    protected void onContentViewClicked() {
        dismiss();
    }

    private void finishEvent() {
        // Checks each link of the chain, so closing with no status, no array, an empty array or a
        // null first entry records nothing.
        if (mCampaignList == null || mCampaignList.campaigns == null || mCampaignList.campaigns.length == 0
                || mCampaignList.campaigns[0] == null) {
            return;
        }
        // The close is attributed to the first campaign's id, whichever page was on screen.
        EventTrack track = new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setId(mCampaignList.campaigns[0].id)
                .setName("popup_close")
                .setInfo(null)
                .setType(EventTrack.EventType.VIEW).build();
        StatisticEvent.trackView(R.string.homepage_view_0001, "popup_close", track);
    }

    private void showEvent(int position, String adId) {
        EventTrack track = new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setId(adId)
                .setName("popup")
                .setInfo(null)
                .setType(EventTrack.EventType.VIEW).build();
        // Each page view is logged twice: once keyed by the ad id, and once under
        // homepage_view_0001 with a label such as pop2__abc for position 2 and id abc.
        StatisticEvent.trackView(R.string._event_home_page_ad_view, adId, track);
        StatisticEvent.trackView(R.string.homepage_view_0001, "pop" + position + "__" + adId, track);
    }

    private void clickEvent(int position, String adId) {
        EventTrack track = new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setId(adId)
                .setName("popup_enter")
                .setInfo(null)
                .setType(EventTrack.EventType.CLICK).build();
        // The click is logged twice: once as AdClick plus the id, for example AdClickabc, and once
        // with the same pop<position>__<id> label used for views.
        StatisticEvent.trackClick(R.string._event_home_page_ad_click, "AdClick" + adId, track);
        StatisticEvent.trackClick(R.string.homepage_view_0001, "pop" + position + "__" + adId, track);
    }
}
