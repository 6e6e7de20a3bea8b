/*
 * Renders a feed row for a single ad. The row shows a source line from the ad title, a content
 * line from the description, an image and an optional download entry. convertNews first runs the
 * base preparation and exposure report, then binds each part that is present and hides or clears
 * any part that is absent. Clicks on the title, content or image go through ChildClick to the
 * shared opsListener. The download entry instead opens its target URL directly through an
 * ACTION_VIEW intent.
 */
package com.zenvevel.discovery.provider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.KankanAdsDescription;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

public class KankanAdvertisingProvider extends BaseNewsItemProvider {
    @Override
    public int viewType() {
        // Row type id for this ad layout; it must differ from the ids returned by the other
        // providers, such as 0, 2, 4 and 8.
        return 6;
    }

    @Override
    public int layout() {
        return R.layout.item_kankan_advertising;
    }

    @Override
    public void convertNews(BaseViewHolder helper, KankanNewsItem item, int position) {
        super.prepareItem(helper, item, position);
        // The exposure report runs before the ad null check, so a row without ad data is still
        // reported.
        super.reportAdExposure(helper, item, position);

        AdDetail detail = item.ad;
        if (item == null || detail == null) {
            return;
        }

        // 广告内容
        final TextView contentView = helper.getView(R.id.tv_ad_content);
        TextView sourceView = helper.getView(R.id.tv_ad_source_name);

        // The source line is filled from the ad title. Its listener is replaced on every bind so a
        // recycled view never keeps the previous ad's click.
        KankanAdsDescription adTitle = detail.adTitle;
        if (adTitle != null && !TextUtils.isEmpty(adTitle.text)) {
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(adTitle.text);
            sourceView.setOnClickListener(new ChildClick(detail, adTitle));
        } else {
            sourceView.setVisibility(View.GONE);
        }

        KankanAdsDescription desc = detail.desc;
        if (desc != null && !TextUtils.isEmpty(desc.text)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(desc.text);
            contentView.setOnClickListener(new ChildClick(detail, desc));
        } else {
            contentView.setVisibility(View.GONE);
        }

        // 跳转下载链接的直接跳转到网页
        bindDownloadButton(helper, item);

        // 广告文本更改
        KankanAdsDescription entranceText = detail.entranceText;
        // The layout's default label is overwritten only when entrance text is non-empty.
        if (entranceText != null && !TextUtils.isEmpty(entranceText.text)) {
            helper.setText(R.id.tv_download, entranceText.text);
        }

        ImageView imageView = (ImageView) helper.getView(R.id.iv_ad);
        if (detail != null && detail.adImage != null) {
            // Loads the ad image with 5 dp rounded corners, using RGB_565 to halve memory per
            // pixel compared with ARGB_8888.
            ImageLoaderHelper.getProxy().display(imageView, detail.adImage.imgUrl, new LoaderOptions
                    .Builder()
                    .cornerType(LoaderOptions.CornerType.ALL)
                    .cornerRadius(ScreenUtils.dpToPxInt(PandoraModule.getContext(), 5.0F))
                    .error(R.drawable.discovery_pic_placeholder)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.discovery_pic_placeholder).build());
            imageView.setOnClickListener(new ChildClick(detail, detail.adImage));
        } else {
            // Resets the recycled view to the placeholder and drops its listener so it does not
            // keep showing or opening the previous ad.
            imageView.setImageResource(R.drawable.discovery_pic_placeholder);
            imageView.setOnClickListener(null);
        }
    }

    /**
     * The download entry is shown only when the entrance text has a non-empty target URL.
     * Otherwise it is hidden and its listener is cleared.
     */
    private void bindDownloadButton(BaseViewHolder helper, final KankanNewsItem item) {
        LinearLayout view = helper.getView(R.id.download_layout);
        if (item.ad == null || item.ad.entranceText == null || TextUtils.isEmpty(item.ad.entranceText.targetUrl)) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The URL is read again from item at click time, so the click follows the item's
                // current entranceText.
                openUrl(item.ad.entranceText.targetUrl);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets startActivity work when mContext is not an Activity. Any exception,
            // such as no app able to handle the URI, is caught, so the click then does nothing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    // TODO 重复代码较多
    @NBSInstrumented
    class ChildClick implements View.OnClickListener {

        /**
         * Holds the whole ad plus the part that was clicked, so onAdAction gets the ad together
         * with that part's primary and backup URLs.
         */
        private AdDetail detail;
        private KankanAdsDescription description;

        public ChildClick(AdDetail detail, KankanAdsDescription description) {
            this.detail = detail;
            this.description = description;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Both the early return and the normal path call onClickEventExit, which keeps every
            // onClickEventEnter paired with an exit.
            if (description == null || opsListener == null) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            opsListener.onAdAction(detail, description.targetUrl, description.backupTargetUrl);
            NBSEventTraceEngine.onClickEventExit();
        }
    }

}
