/*
 * Renders a picture-and-text ad row with a brand label, title, description, colored button, entry
 * text and image. After base preparation and exposure reporting, each of the four text parts is
 * bound when present, or has its text emptied and its listener removed when absent. Every click
 * builds a ChildClick from the ad and the URLs of the clicked part, and that click is forwarded to
 * opsListener.onAdAction.
 */
package com.zenvevel.discovery.provider;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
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

// 图文广告
public class PicTextAdProvider extends BaseNewsItemProvider {
    @Override
    public int viewType() {
        // Row type id for this ad layout, distinct from the other providers' ids.
        return 8;
    }

    @Override
    public int layout() {
        return R.layout.item_pic_text;
    }

    @Override
    public void convertNews(BaseViewHolder helper, KankanNewsItem item, int position) {
        super.prepareItem(helper, item, position);
        super.reportAdExposure(helper, item, position);
        AdDetail ad = item.ad;
        if (ad == null) {
            return;
        }
        // Stores the adapter position on the ad, which is the object later handed to onAdAction.
        ad.realPosition = position;

        KankanAdsDescription adTitle = ad.adTitle;
        KankanAdsDescription entranceText = ad.entranceText;
        KankanAdsDescription button = ad.button;
        KankanAdsDescription desc = ad.desc;

        // The brand label is a fixed string resource, not ad data.
        helper.setText(R.id.tv_name, PandoraModule.getContext().getString(R.string.brand_ad));
        // Each part is bound only when present. A missing part has its view's text and click
        // target cleared.
        if (adTitle != null) {
            helper.setText(R.id.tv_ad_title, adTitle.text);
            helper.getView(R.id.tv_ad_title).setOnClickListener(new ChildClick(ad, adTitle.targetUrl, adTitle.backupTargetUrl));
        } else {
            helper.setText(R.id.tv_ad_title, "");
            helper.getView(R.id.tv_ad_title).setOnClickListener(null);
        }
        if (desc != null) {
            helper.setText(R.id.tv_ad_content, desc.text);
            helper.getView(R.id.tv_ad_content).setOnClickListener(new ChildClick(ad, desc.targetUrl, desc.backupTargetUrl));
        } else {
            helper.setText(R.id.tv_ad_content, "");
            helper.getView(R.id.tv_ad_content).setOnClickListener(null);
        }
        if (button != null) {
            TextView tvButton = helper.getView(R.id.tv_ad_button);
            tvButton.setText(button.text);
            try {
                // The button color comes from the ad as a string. createRoundBackground throws
                // when Color.parseColor cannot parse it, and the catch then leaves the button with
                // its existing background.
                tvButton.setBackground(createRoundBackground(14, button.color));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            tvButton.setOnClickListener(new ChildClick(ad, button.targetUrl, button.backupTargetUrl));
        } else {
            helper.setText(R.id.tv_ad_button, "");
            helper.getView(R.id.tv_ad_button).setOnClickListener(null);
        }
        if (entranceText != null) {
            helper.setText(R.id.tv_entry_detail, entranceText.text);
            helper.getView(R.id.tv_entry_detail).setOnClickListener(new ChildClick(ad, entranceText.targetUrl, entranceText.backupTargetUrl));
        } else {
            helper.setText(R.id.tv_entry_detail, "");
            helper.getView(R.id.tv_entry_detail).setOnClickListener(null);
        }
        if (ad.adImage != null) {
            ImageView imageView = (ImageView) helper.getView(R.id.iv_ad);
            ImageLoaderHelper.getProxy().display(imageView, ad.adImage.imgUrl, new LoaderOptions
                    .Builder()
                    .cornerType(LoaderOptions.CornerType.ALL)
                    .cornerRadius(ScreenUtils.dpToPxInt(PandoraModule.getContext(), 5.0F))
                    .error(R.drawable.discovery_pic_placeholder)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.discovery_pic_placeholder).build());
            // The image click uses the adImage's own URLs, not those of a text part.
            imageView.setOnClickListener(new ChildClick(ad, ad.adImage.targetUrl, ad.adImage.backupTargetUrl));
        }
    }

    /**
     * Converts the radius from dp to px before building the drawable, so 14 becomes 42 px at 3 px
     * per dp. The color string must be one that Color.parseColor accepts, such as a #RRGGBB value.
     */
    public GradientDrawable createRoundBackground(float cornerRadius, String color) throws Throwable {
        int cornerPx = ScreenUtils.dpToPxInt(PandoraModule.getContext(), cornerRadius);
        int cor = Color.parseColor(color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(cor);
        gradientDrawable.setCornerRadius(cornerPx);
        return gradientDrawable;
    }

    // TODO 重复代码较多
    @NBSInstrumented
    class ChildClick implements View.OnClickListener {

        /**
         * URLs are copied when the click is built, so a click sends the URLs from its bind even if
         * the ad's fields change later.
         */
        private AdDetail detail;
        private String targetUrl;
        private String backupTargetUrl;

        public ChildClick(AdDetail detail, String targetUrl, String backupTargetUrl) {
            this.detail = detail;
            this.targetUrl = targetUrl;
            this.backupTargetUrl = backupTargetUrl;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Without a listener the click does nothing. Both paths close the trace with
            // onClickEventExit.
            if (opsListener == null) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            opsListener.onAdAction(detail, targetUrl, backupTargetUrl);
            NBSEventTraceEngine.onClickEventExit();
        }
    }

}
