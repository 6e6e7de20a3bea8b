/*
 * Lists ad campaigns in a list built entirely in code. onCreate creates a RecyclerView with side
 * margins and item spacing, makes it the content view and records a page view. It then fetches the
 * campaign list on a subscription bound to the activity lifecycle, with results delivered on the
 * main thread. For a non-empty result, each row shows a campaign picture, and a tap logs the click
 * and opens the campaign. An error shows a toast only when a readable message exists.
 */
package so.ofo.labofo.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.commercial.model.CampaignObjV2;
import com.zenvevel.commercial.utils.CommercialHelper;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.ToastManager;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.utils.api.ActivityApiUtils;
import so.ofo.labofo.utils.views.ListAdapter;
import so.ofo.labofo.utils.views.SpacingItemDecoration;

@Route(path = "/main/activity_center")
public class CampaignListActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity_margin dimension, truncated to whole pixels, is used both for the left and
    // right margins and for the spacing between items.
    int padding = (int) getResources().getDimension(R.dimen.activity_margin);
    final RecyclerView recyclerView = new RecyclerView(this);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    layoutParams.setMargins(padding, 0, padding, 0);
    recyclerView.setLayoutParams(layoutParams);

    recyclerView.addItemDecoration(new SpacingItemDecoration(padding));
    recyclerView.setNestedScrollingEnabled(false);

    setContentView(recyclerView);
    StatisticEvent.trackView(R.string._event_ad_center_view, "Visit");
    // observeOn moves the result to the main thread before the RecyclerView is touched.
    // bindToLifecycle ties the subscription to this activity's lifecycle.
    ActivityApiUtils.fetchActivityList().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
        .subscribe(new CommonSingleObserver<Response.ActivityList>() {
          @Override public void onSuccess(Response.ActivityList activityList) {
            super.onSuccess(activityList);
            // The layout manager and adapter are set only when at least one campaign exists. A
            // null or empty result leaves the RecyclerView without an adapter, so nothing shows.
            if (hasActivities(activityList)) {
              recyclerView.setLayoutManager(
                  new LinearLayoutManager(CampaignListActivity.this));
              recyclerView.setAdapter(
                  new ListAdapter<CampaignObjV2, AdViewHolder>(CampaignListActivity.this,
                      Arrays.asList(activityList.info), R.layout.row_campaign) {
                    @Override
                    public AdViewHolder createHolder(@NonNull View view) {
                      AdViewHolder pojo = new AdViewHolder();
                      // The row's root view is cast straight to an ImageView, so row_campaign must
                      // have an ImageView as its root.
                      pojo.imageView = (ImageView) view;
                      return pojo;
                    }

                    @Override
                    public void bind(@NonNull AdViewHolder pojo, @NonNull CampaignObjV2 placement) {
                      Picasso.with(CampaignListActivity.this)
                          .load(placement.picUrl)
                          .placeholder(R.drawable.image_placeholder)
                          .into(pojo.imageView);
                    }

                    @Override
                    protected void handleClick(@NonNull AdViewHolder adViewHolder,
                        @NonNull CampaignObjV2 placement) {
                      StatisticEvent.trackClick(R.string._event_ad_center_click,
                          "AdClick" + placement.NO);
                      CommercialHelper.openCampaign(CampaignListActivity.this,
                          placement);
                    }
                  });
              // Declares that adapter changes do not alter the RecyclerView's own size, so it need
              // not be laid out again when items change.
              recyclerView.setHasFixedSize(true);
            }
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            String message = ErrorMessageFactory.getMessage(e);
            // A null or empty message from the factory means no toast is shown at all.
            if (!TextUtils.isEmpty(message)) {
              ToastManager.show(message);
            }
          }
        });
  }

  /**
   * True only when the response, its info array and at least one entry all exist. For example, an
   * info array of length 0 gives false.
   */
  private boolean hasActivities(Response.ActivityList activityList) {
    return activityList != null && activityList.info != null && activityList.info.length > 0;
  }

  /**
   * Per-row holder with the single image view. It is created in createHolder and filled in bind.
   */
  private static class AdViewHolder {
    public ImageView imageView;
  }
}
