/*
 * Renders a recommendation row with a title, body text and at most one rounded thumbnail. Null
 * text fields are shown as empty strings. Only the first picture is loaded, and the image view is
 * hidden when the item has no pictures. Image options are rebuilt on every bind.
 */
package com.zenvevel.discovery.provider;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

public class RecommendNewsProvider extends BaseNewsItemProvider {
    @Override
    public int viewType() {
        // Row type id for recommendation rows, distinct from the other providers' ids.
        return 2;
    }

    @Override
    public int layout() {
        return R.layout.item_recommend_news;
    }

    @Override
    public void convertNews(BaseViewHolder helper, KankanNewsItem item, int position) {
        super.convertNews(helper, item, position);
        if (item == null) {
            return;
        }
        // Null fields are replaced by empty strings so a recycled view never keeps the previous
        // row's text.
        helper.setText(R.id.tv_recommend_title, (item.title == null ? "" : item.title));
        helper.setText(R.id.tv_recommend_contend, (item.text == null ? "" : item.text));
        ImageView imageView = (ImageView) helper.getView(R.id.iv_recommend);
        LoaderOptions loaderOptions = new LoaderOptions.Builder()
                .cornerRadius(ScreenUtils.dpToPxInt(PandoraModule.getContext(),5))
                .cornerType(LoaderOptions.CornerType.ALL)
                .error(R.drawable.discovery_pic_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.discovery_pic_placeholder)
                .build();

        // Extra pictures beyond the first are ignored. Hiding the view for an empty or null list
        // keeps a recycled row from showing an old image.
        if (item.pics != null && item.pics.size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getProxy().display(imageView, item.pics.get(0).getUrl(), loaderOptions);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
