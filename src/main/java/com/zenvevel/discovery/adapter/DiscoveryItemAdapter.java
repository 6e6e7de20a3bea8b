/*
 * Binds a mixed list of ads and content cards into one image-card layout in a paged RecyclerView.
 * Each bind first hides the ad views and sets the picture height, then branches on the item's
 * runtime type. Ads report exposure and load their image and logo, while content items fill in the
 * title, time and expired badge and send a view tracking event. Image size and corner radius are
 * computed once, from the screen width, when the class loads.
 */
package com.zenvevel.discovery.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.DiscoveryContentItem;
import com.zenvevel.pandora.OfoBaseAdapter;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

public class DiscoveryItemAdapter extends OfoBaseAdapter<Base, BaseViewHolder> {
    /**
     * Ratio of the card image's height to its width.
     */
    private static final float IMAGE_RATIO = 0.47887325f;
    private static final int ITEM_SPACING = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 9.0f);
    private static final int SIDE_MARGIN = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 18.0f);
    /**
     * Example at 1080px width and density 3: each margin is 54px, so the width is 972px and the
     * height is (int)(972 × 0.47887325) = 465px.
     */
    private static final int IMAGE_WIDTH = ScreenUtils.getScreenWidth(PandoraModule.getContext()) - 2 * SIDE_MARGIN;
    private static final int IMAGE_HEIGHT = (int) (IMAGE_WIDTH * IMAGE_RATIO);
    private LoaderOptions imageOptions;

    public DiscoveryItemAdapter(RecyclerView recyclerView, int pageSize) {
        super(recyclerView, pageSize);
        // overrideSize makes the loader decode images at card size, and the 9dp spacing is reused
        // as the corner radius.
        imageOptions = new LoaderOptions.Builder()
                .cornerRadius(ITEM_SPACING)
                .overrideSize(IMAGE_WIDTH, IMAGE_HEIGHT)
                .cornerType(LoaderOptions.CornerType.ALL)
                .error(R.drawable.discovery_pic_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.discovery_pic_placeholder)
                .build();
    }

    @Override
    protected void convert(BaseViewHolder helper, Base item) {
        // Reset first so that a holder reused from an ad row does not keep the ad text or logo on
        // a content row.
        helper.setGone(R.id.commerical_tv, false);
        helper.setGone(R.id.commerical_logo_iv, false);
        ImageView imageView = helper.getView(R.id.iv_discovery_pic);
        // A fixed height keeps every card the same size before its image loads.
        imageView.getLayoutParams().height = IMAGE_HEIGHT;
        // Items of any other Base subtype get only the reset ad views and the picture height.
        if (item instanceof AdDetail) {
            AdDetail adDetail = (AdDetail) item;
            // One less than the layout position, e.g. 3 gives 2; it is set before onAdExposure
            // receives the ad.
            adDetail.realPosition = helper.getLayoutPosition() - 1;
            // Runs on every bind, so scrolling an ad back into view reports it again.
            PandoraModule.getInstance().getCommercialModule().onAdExposure(adDetail, false);
            // A missing image or logo is passed on as an empty URL.
            String imgUrl = adDetail.image == null ? "" : adDetail.image.url;
            String logoUrl = adDetail.logo == null ? "" : adDetail.logo.url;
            helper.setGone(R.id.commerical_tv, !TextUtils.isEmpty(adDetail.text));
            helper.setGone(R.id.commerical_logo_iv, true);
            helper.setText(R.id.commerical_tv, adDetail.text);
            ImageView logoImageView = helper.getView(R.id.commerical_logo_iv);
            ImageLoaderHelper.getProxy().display(imageView, imgUrl, imageOptions);
            // The logo loads without imageOptions, so it gets no rounding, placeholder or size
            // override.
            ImageLoaderHelper.getProxy().display(logoImageView, logoUrl);
        } else if (item instanceof DiscoveryContentItem){
            DiscoveryContentItem contentItem = (DiscoveryContentItem) item;
            helper.setText(R.id.tv_title, contentItem.title);
            ImageLoaderHelper.getProxy().display(imageView, contentItem.picUrl, imageOptions);
            helper.setText(R.id.tv_time, contentItem.startTime);

            // The expired badge shows only when isExpired is 1.
            helper.setGone(R.id.iv_expired, contentItem.isExpired == 1);


            EventTrack eventTrack = new EventTrack.Builder()
                    .setClassify("usercontact")
                    .setPage("faxianpg")
                    .setName("banner")
                    .setId(contentItem.activityCode)
                    .setType(EventTrack.EventType.VIEW)
                    .setInfo(contentItem.event_info)
                    .build();

            // The event is stored on the image under auto_track_view and is also sent at once as a
            // VIEW event, on every bind.
            imageView.setTag(com.zenvevel.pandora.R.id.auto_track_view, eventTrack);
            EventTrackSend.send(eventTrack);
        }
    }
}
