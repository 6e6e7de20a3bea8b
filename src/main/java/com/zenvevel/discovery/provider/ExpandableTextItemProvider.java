/*
 * Binds a feed row made of an optional title and a text block that starts collapsed at four lines,
 * on top of the base row binding. An empty title or text hides its view, and text that the view
 * reports as longer than 10 lines loses its expand toggle and is ellipsized instead.
 */
package com.zenvevel.discovery.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.widget.ExpandableTextView;

/**
 * 可展开文字ViewHolder
 */

public class ExpandableTextItemProvider extends BaseNewsItemProvider {

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_expandable_text;
    }

    @Override
    public void convertNews(BaseViewHolder helper, KankanNewsItem item, int position) {
        // The base binding runs first, and item.id is read right after, so item must be non-null
        // here.
        super.convertNews(helper, item, position);
        ExpandableTextView tvContent = helper.getView(R.id.expandable_text);
        tvContent.newsId = item.id;
        tvContent.position = position;
        TextView tvTitle = helper.getView(R.id.tv_title);
        if (!TextUtils.isEmpty(item.title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.text)) {
            // Visibility is set back explicitly because a recycled view may have been hidden by an
            // earlier item with empty text.
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(item.text);
            tvContent.setMaxLines(4);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        if(tvContent.getLineCount() > 10) {
            tvContent.hideToggle();
            tvContent.ellipsizeEnd();
        }
    }

}
