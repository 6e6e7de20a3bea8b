/*
 * Binds each recommended KankanNewsItem into a row with a title, a source line and an optional
 * rounded thumbnail loaded from the first picture URL.
 */
package com.zenvevel.discovery.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

import java.util.List;

/**
 *  Recommend for individual user
 */

public class KankanRecommendAdapter extends BaseQuickAdapter<KankanNewsItem, BaseViewHolder> {

    /**
     * Computed once, when the class loads, from the app context: 5 dp in pixels, for example 10 px
     * at 2x screen density.
     */
    private static final int CORNER_RADIUS = ScreenUtils.dpToPxInt(
            PandoraModule.getContext(),
            5.0F);

    /**
     * Image options
     */
    private LoaderOptions imageOptions = new LoaderOptions.Builder()
            .cornerRadius(CORNER_RADIUS)
            .cornerType(LoaderOptions.CornerType.ALL)
            .error(R.drawable.discovery_pic_placeholder)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .placeholder(R.drawable.discovery_pic_placeholder)
            .build();

    public KankanRecommendAdapter(int layoutResId, @Nullable List<KankanNewsItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KankanNewsItem item) {

        // A null or empty title falls back to text, which may itself be empty.
        if(!TextUtils.isEmpty(item.title)){
            helper.setText(R.id.recommend_title_tv, item.title);
        }else {
            helper.setText(R.id.recommend_title_tv, item.text);
        }

        helper.setText(R.id.recommend_source, item.source);

        ImageView thump = helper.getView(R.id.recommend_iv);

        // The GONE branch matters because rows are recycled: a view that showed a picture for an
        // earlier item would otherwise keep it. Only the first picture is ever shown.
        if(item != null && item.pics != null && !ListUtils.isEmpty(item.pics)
                && item.pics.get(0) != null){
            thump.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getProxy().display(thump, item.pics.get(0).getUrl(), imageOptions);

        }else {
            thump.setVisibility(View.GONE);
        }
    }
}
