/*
 * Shows each tag's name in tv_label_content; the layout id and starting list pass unchanged to
 * BaseQuickAdapter.
 */
package com.zenvevel.discovery.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanNewsItem;

import java.util.List;

public class DialogLabelAdapter extends BaseQuickAdapter<KankanNewsItem.TagsBean, BaseViewHolder> {

    public DialogLabelAdapter(int layoutResId, @Nullable List<KankanNewsItem.TagsBean> data) {
        super(layoutResId, data);
    }

    /**
     * BaseQuickAdapter calls this with the tag at each bound position; the name is shown as is.
     */
    @Override
    protected void convert(BaseViewHolder helper, KankanNewsItem.TagsBean item) {
        helper.setText(R.id.tv_label_content, item.name);
    }
}
