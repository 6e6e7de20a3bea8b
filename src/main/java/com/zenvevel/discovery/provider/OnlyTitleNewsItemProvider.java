/*
 * Renders a title-only news row with an optional top mark and a translated source label, after the
 * base preparation step.
 */
package com.zenvevel.discovery.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanNewsItem;

public class OnlyTitleNewsItemProvider extends BaseNewsItemProvider {

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_top_news;
    }

    @Override
    public void convertNews(BaseViewHolder helper, KankanNewsItem item, int position) {
        super.prepareItem(helper, item, position);

        // A null title returns before the top mark and source are set, leaving those views as the
        // recycled holder had them.
        if(item == null || item.title == null) {
            return;
        }
        helper.setText(R.id.tv_title, item.title);

        // The top mark is shown for pinned items and hidden for other items.
        if(item.is_top) {
            // 置顶
            helper.setVisible(R.id.tv_top_mark, true);
        } else {
            helper.setVisible(R.id.tv_top_mark, false);
        }

        // The raw source value is passed through the base translateSource before display.
        helper.setText(R.id.tv_resource, translateSource(item.source));
    }

    @Override
    public void bindOperationView(BaseViewHolder helper, KankanNewsItem item, int position) {

    }
}
