/*
 * Displays the ad entries of the inherited mPopupList as a pageable image popup and reports views,
 * clicks and the close for analytics. Each hook looks entries up by position in that list, skips
 * work when the list is empty and checks entries for null before reading adId or reportInfo.
 * Unlike CampaignAlertDialog, its events carry each ad's reportInfo. A tap opens the ad's target
 * URL as a web page titled with the campaign string, and the close event goes straight through
 * EventTrackSend.
 */
package so.ofo.labofo.utils.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.DeepLinkUtils;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.PreferencesManager;

import so.ofo.labofo.R;
import so.ofo.labofo.views.AdsImageView;

public class CampaignPopupDialog extends PopupDialog {
    protected void onAdsClicked(int position) {
        // An empty list means there is nothing to open; otherwise the position is used directly as
        // a list index.
        if (ListUtils.isEmpty(mPopupList)) {
            return;
        }

        final AdDetail campaign = mPopupList.get(position);
        if (campaign != null) {
            // Opens the target URL in a web page titled with the campaign string and tagged with
            // the ad id, then logs the click and finishes the dialog.
            DeepLinkUtils.openWebPageWithId(getActivity(), campaign.targetUrl, getActivity().getString(R.string.campaign), campaign.adId);
            clickEvent(position, campaign);
            finish();
        }
    }

    @Override
    protected void onImageLoadSuccess() {
        PreferencesManager.getInstance().put("guide_seen", true);
    }

    @Override
    protected void onAdsPageSelected(int position) {
        // Out-of-range positions are dropped before get, so paging past the last ad logs nothing.
        if (ListUtils.isEmpty(mPopupList) || position >= mPopupList.size()) {
            return;
        }
        AdDetail adt = mPopupList.get(position);
        if (adt != null) {
            String adId = adt.adId;
            // Marks the ad viewed, then logs the page view together with its position.
            markViewed(adId);
            showEvent(position, adt, adId);
        }
    }

    @Override
    protected void onAdsShown() {
        if (ListUtils.isEmpty(mPopupList)) {
            return;
        }
        // Only the first ad is marked and logged here. Its pop__ label has no position, unlike the
        // pop<position>__ labels from page selection. sp_show_time receives the current epoch
        // milliseconds.
        String adId = mPopupList.get(0).adId;
        markViewed(adId);
        StatisticEvent.trackView(R.string.homepage_view_0001, "pop__" + adId);
        PreferencesManager.getInstance().put("sp_show_time", System.currentTimeMillis());
    }

    @Override
    protected void onContentViewClicked() {
        dismiss();
    }

    @Override
    protected void dialogFinish() {
        if (ListUtils.isEmpty(mPopupList)) {
            return;
        }
        // The close is attributed to the first ad in the list, not to the page on screen; a null
        // first entry sends nothing.
        AdDetail adt = mPopupList.get(0);
        if (adt != null) {
            finishEvent(adt);
        }
    }

    @Override
    protected ImageView getImageView(ViewGroup.LayoutParams params, int position) {
        AdsImageView imageView = new AdsImageView(getActivity(), false);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The captured position ties the click back to the same list index the page was
                // built for.
                onAdsClicked(position);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return imageView;
    }

    private void clickEvent(int position, AdDetail detail) {
        if (detail == null) {
            return;
        }
        EventTrack track = new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setName("popup_enter")
                .setId(detail.adId)
                .setInfo(detail.reportInfo)
                .setType(EventTrack.EventType.CLICK).build();
        StatisticEvent.trackClick(R.string._event_home_page_ad_click, "AdClick" + detail.adId, track);
        StatisticEvent.trackClick(R.string.homepage_view_0001, "pop" + position + "__" + detail.adId, track);
    }

    private void finishEvent(AdDetail detail) {
        if (detail == null) {
            return;
        }
        // Unlike the view and click events, the close is sent only as an EventTrack through
        // EventTrackSend, without a StatisticEvent string key.
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setName("popup_close")
                .setId(detail.adId)
                .setInfo(detail.reportInfo)
                .setType(EventTrack.EventType.VIEW).build());
    }

    private void showEvent(int position, AdDetail adt, String adId) {
        if (adt == null) {
            return;
        }
        EventTrack track = new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setName("popup")
                .setId(adt.adId)
                .setInfo(adt.reportInfo)
                .setType(EventTrack.EventType.VIEW).build();
        // At the only call site adId equals adt.adId, so both events and the track share one id;
        // position 1 with id x123 yields the label pop1__x123.
        StatisticEvent.trackView(R.string._event_home_page_ad_view, adId, track);
        StatisticEvent.trackView(R.string.homepage_view_0001, "pop" + position + "__" + adId, track);
    }
}
