/*
 * Shows pop-up ads taken from PopUpAdsManager and reports what happens to them. initData copies
 * the manager's ad list and request id, and getData turns each ad into an Entity of id and image
 * URL. The page, click, close and finish hooks send tracking events, all indexing the shared
 * mAdsList by pager position. mStartShowTime is reset when an image loads and measures how long an
 * ad was visible before a touch or a skip. A click reports the touch, tracks it, hands off to the
 * ad's target and then closes the dialog.
 */
package so.ofo.labofo.utils.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvevel.commercial.dialogad.PopUpAdsManager;
import com.zenvevel.commercial.model.AdInfo;
import com.zenvevel.commercial.utils.BusinessTrack;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.NonFatalException;

import java.util.ArrayList;
import java.util.HashMap;

import so.ofo.labofo.views.AdsImageView;

public class PopUpAdsDialog extends BaseCampaignAdsDialog {

  /**
   * Copy of the manager's ad list, filled by initData; getImageView, onAdsPageSelected and
   * onAdsClicked all index it by position.
   */
  private ArrayList<AdDetail> mAdsList;
  /**
   * Set only when the manager returns ad info; a non-empty value is what makes onAdsShown report a
   * cached show.
   */
  private String mAdsRequestId;
  /**
   * Start of the visible interval; it is set at construction and reset by each successful image
   * load, so touch and skip durations count from when an image appeared.
   */
  private long mStartShowTime = System.currentTimeMillis();
  /**
   * Ad on the currently selected page; while it is null, closing sends no skip event.
   */
  private AdDetail mDisplayedAds;

  public static PopUpAdsDialog newInstance() {
    return new PopUpAdsDialog();
  }

  @Override
  protected void handleNoData() {
    NonFatalException.report(new IllegalStateException("Open PopUpAdsDialog when there are no ads."));
  }

  @Override
  protected Entity[] getData() {
    Entity[] entities;
    // A null or empty list yields a zero-length array rather than null.
    if (mAdsList == null || mAdsList.isEmpty()) {
      entities = new Entity[0];
    } else {
      int count = mAdsList.size();
      entities = new Entity[count];
      for (int i = 0; i < count; i++) {
        AdDetail data = mAdsList.get(i);

        // Entities are built in list order, and each one pairs the ad id with its image URL.
        entities[i] = new Entity(data.adId, data.image.url);
      }
    }

    return entities;
  }

  @Override
  protected void onAdsClicked(int position) {
    AdDetail ads = mAdsList.get(position);

    if (ads != null) {
      clickEvent(ads);

      HashMap<String, String> hashMap = new HashMap<>();
      hashMap.put("adId", ads.adId);
      hashMap.put("slotId", "popUp");
      // Each HashMap entry prints as key=value, so this gives e.g. adId=<id>&slotId=popUp, though
      // the order of the two pairs is not fixed.
      String para = TextUtils.join("&", hashMap.entrySet());

      CommercialCommonUtils.handleAdClick(getActivity(), ads.targetUrl, para, ads);

      CommercialCommonUtils.copyToClipboard(ads.isCopy2Cp, ads.zhiToken);

      finish();
    }
  }

  @Override
  protected void onImageLoadSuccess() {
    mStartShowTime = System.currentTimeMillis();
  }

  @Override
  protected boolean shouldDisplayDot() {
    // Pop-up ads show no page indicator dots.
    return false;
  }

  @Override
  protected void onCloseButtonClicked() {
    super.onCloseButtonClicked();
    if (mDisplayedAds != null) {
      // Elapsed visible time, e.g. an image loaded at 1000 ms and closed at 4500 ms gives 3500.
      long timeSpent = System.currentTimeMillis() - mStartShowTime;
      BusinessTrack.trackAdSkip(mDisplayedAds.adId, "popUp", timeSpent);
    }
  }

  @Override
  protected void initData() {
    AdInfo adInfo = PopUpAdsManager.getInstance().getAdInfo();
    if (adInfo != null) {
      mAdsRequestId = adInfo.requestId;
    }

    // A new list is used so that later structural changes to the manager's list do not alter this
    // dialog's copy.
    mAdsList = new ArrayList<>();
    mAdsList.addAll(PopUpAdsManager.getInstance().getAdDetails());
  }

  @Override
  protected void dialogFinish() {
    // The close event is attributed to the first ad, not to the one currently displayed.
    if (!ListUtils.isEmpty(mAdsList)) {
      AdDetail adsList = mAdsList.get(0);
      if (adsList != null) {
        finishEvent(adsList);
      }
    }
  }

  @Override
  protected ImageView getImageView(ViewGroup.LayoutParams layoutParam, final int position) {
    final AdsImageView imageView = new AdsImageView(getActivity(), true);
    imageView.setLayoutParams(layoutParam);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

    imageView.setAdsClickListener(new AdsImageView.AdsClickListener() {
      @Override
      public void onAdsClicked(Point startCord, Point endCord) {
        // Reports the touch with the ad's click URL, the time since the image appeared, the touch
        // start and end points and the view size, then runs the normal click handling.
        ReportUtils.reportAdTouch(mAdsList.get(position).clickUrl
          , System.currentTimeMillis() - mStartShowTime, startCord, endCord,
          imageView.getWidth(), imageView.getHeight(), 0);

        PopUpAdsDialog.this.onAdsClicked(position);
      }
    });

    return imageView;
  }

  @Override
  protected void onAdsPageSelected(int position) {
    // Ignores positions past the end, e.g. position 3 with three ads.
    if (!mAdsList.isEmpty() && position < mAdsList.size()) {
      mDisplayedAds = mAdsList.get(position);
      showEvent(mDisplayedAds);
    }
  }

  @Override
  protected void onAdsShown() {
    if (!TextUtils.isEmpty(mAdsRequestId)) {
      // Uses the first ad's show URL with the "cache" tag.
      ReportUtils.reportCachedAdShow(mAdsList.get(0).showUrl, "cache", 0);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  /**
   * Sends a popup_close view event carrying the ad id and its report info.
   */
  private void finishEvent(AdDetail detail) {
    if (detail != null) {
      EventTrackSend.send(new EventTrack.Builder()
          .setClassify("usercontact")
          .setPage("homepg")
          .setName("popup_close")
          .setId(detail.adId)
          .setInfo(detail.reportInfo)
          .setType(EventTrack.EventType.VIEW)
          .build());
    }
  }

  /**
   * Same event shape as finishEvent but named popup; it is sent on each page selection.
   */
  private void showEvent(AdDetail detail) {
    if (detail != null) {
      EventTrackSend.send(new EventTrack.Builder()
          .setClassify("usercontact")
          .setPage("homepg")
          .setName("popup")
          .setId(detail.adId)
          .setInfo(detail.reportInfo)
          .setType(EventTrack.EventType.VIEW)
          .build());
    }
  }

  /**
   * Named popup_enter as a click event; the id and info are read from the displayed ad, not from
   * the parameter.
   */
  private void clickEvent(AdDetail detail) {
    if (detail != null) {
      EventTrackSend.send(new EventTrack.Builder()
          .setClassify("usercontact")
          .setPage("homepg")
          .setName("popup_enter")
          .setId(mDisplayedAds.adId)
          .setInfo(mDisplayedAds.reportInfo)
          .setType(EventTrack.EventType.CLICK)
          .build());
    }
  }

}
