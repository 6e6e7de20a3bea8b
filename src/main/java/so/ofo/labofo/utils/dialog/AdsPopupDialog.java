/*
 * Turns the ad entries in the inherited mPopupList into image pages for a popup and reports what
 * the user does with them. getImageView builds one clickable AdsImageView per index. A tap on one
 * copies that entry's token to the clipboard, reports the touch, then calls onAdsClicked, which
 * logs a click event, hands the target to handleAdClick and calls finish(). Page selection logs a
 * show event for that page, while display, content taps and closing report only entry 0. Stay
 * times are measured from mStartShowTime, which is set when the object is constructed.
 */
package so.ofo.labofo.utils.dialog;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvevel.commercial.utils.BusinessTrack;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.ListUtils;

import java.util.HashMap;

import so.ofo.labofo.views.AdsImageView;

public class AdsPopupDialog extends PopupDialog {

    /**
     * Construction time in epoch milliseconds; every stay time here subtracts it, so a dialog
     * built at 10000 and tapped at 13500 reports 3500.
     */
    private long mStartShowTime;

    public AdsPopupDialog() {
        mStartShowTime = System.currentTimeMillis();
    }

    /**
     * The click event is sent first, then handleAdClick gets the target with the ad id and slot as
     * extras, then finish() is called; a null entry triggers none of these.
     */
    protected void onAdsClicked(int position) {
        if (!ListUtils.isEmpty(mPopupList)) {
            AdDetail detail = mPopupList.get(position);
            if (detail != null) {
                clickEvent(detail);
                HashMap<String, String> extra = new HashMap<>();
                extra.put("adId", detail.adId);
                extra.put("slotId", "popUp");
                // Each HashMap entry prints as key=value, giving a string such as
                // "adId=42&slotId=popUp"; HashMap iteration order is not fixed, so the two pairs
                // may come in either order.
                String extraParams = TextUtils.join("&", extra.entrySet());
                CommercialCommonUtils.handleAdClick(getActivity(), detail.targetUrl, extraParams, detail);
                finish();
            }
        }
    }

    protected void onImageLoadSuccess() {

    }

    /**
     * Positions at or past the list size are ignored, so a page index that outruns the data sends
     * no event.
     */
    protected void onAdsPageSelected(int position) {
        if (!ListUtils.isEmpty(mPopupList) && position < mPopupList.size()) {
            AdDetail detail = mPopupList.get(position);
            if (detail != null) {
                showEvent(detail);
            }
        }
    }

    protected boolean shouldDisplayDot() {
        return true;
    }

    /**
     * Only entry 0 gets the cached show report here; later pages are tracked only by the popup
     * event from onAdsPageSelected.
     */
    protected void onAdsShown() {
        if (!ListUtils.isEmpty(mPopupList)) {
            AdDetail detail = mPopupList.get(0);
            if (detail != null) {
                ReportUtils.reportCachedAdShow(detail.showUrl, "cache", 0);
            }
        }
    }

    /**
     * A content-view tap is tracked as a skip of entry 0, carrying the time since construction.
     */
    protected void onContentViewClicked() {
        if (!ListUtils.isEmpty(mPopupList)) {
            AdDetail detail = mPopupList.get(0);
            if (detail != null) {
                long stayTime = System.currentTimeMillis() - mStartShowTime;
                BusinessTrack.trackAdSkip(detail.adId, "popUp", stayTime);
            }
        }
    }

    /**
     * Reports entry 0 as closed, whichever page was visible.
     */
    @Override
    protected void dialogFinish() {
        if (!ListUtils.isEmpty(mPopupList)) {
            AdDetail detail = mPopupList.get(0);
            if (detail != null) {
                finishEvent(detail);
            }
        }
    }

    /**
     * Each listener captures its own index, so a tap resolves to the entry at the position the
     * view was built for.
     */
    @Override
    protected ImageView getImageView(ViewGroup.LayoutParams layoutParams, final int index) {
        final AdsImageView adsImageView = new AdsImageView(getActivity(), true);
        adsImageView.setLayoutParams(layoutParams);
        adsImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adsImageView.setAdsClickListener(new AdsImageView.AdsClickListener() {
            @Override
            public void onAdsClicked(Point down, Point up) {
                if (!ListUtils.isEmpty(mPopupList)) {
                    AdDetail popup = mPopupList.get(index);
                    if (popup != null) {
                        CommercialCommonUtils.copyToClipboard(popup.isCopy2Cp, popup.zhiToken);
                        long stayTime = System.currentTimeMillis() - mStartShowTime;
                        // The touch report carries the down and up points plus the view's width
                        // and height at tap time.
                        ReportUtils.reportAdTouch(popup.clickUrl, stayTime, down, up, adsImageView.getWidth(), adsImageView.getHeight(), 0);
                        // The qualifier is required: inside this listener the bare name resolves
                        // to the listener's own two-argument onAdsClicked and would not compile.
                        AdsPopupDialog.this.onAdsClicked(index);
                    }
                }
            }
        });
        return adsImageView;
    }

    /**
     * The three event helpers build the same usercontact/homepg event from reportInfo and adId and
     * differ only in name and type: popup_enter as CLICK, popup_close and popup as VIEW.
     */
    private void clickEvent(AdDetail detail) {
        if (detail != null) {
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("usercontact")
                    .setPage("homepg")
                    .setName("popup_enter")
                    .setInfo(detail.reportInfo)
                    .setId(detail.adId)
                    .setType(EventTrack.EventType.CLICK)
                    .build());
        }
    }

    private void finishEvent(AdDetail detail) {
        if (detail != null) {
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("usercontact")
                    .setPage("homepg")
                    .setName("popup_close")
                    .setInfo(detail.reportInfo)
                    .setId(detail.adId)
                    .setType(EventTrack.EventType.VIEW)
                    .build());
        }
    }

    private void showEvent(AdDetail detail) {
        if (detail != null) {
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("usercontact")
                    .setPage("homepg")
                    .setName("popup")
                    .setInfo(detail.reportInfo)
                    .setId(detail.adId)
                    .setType(EventTrack.EventType.VIEW)
                    .build());
        }
    }

}
