package com.zenvevel.discovery.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.route.OfoRouter;

import org.parceler.Parcels;

/**
 * Opens the "feeds" route for the tapped news item.
 */
class KankanTopicListActivity$3 implements BaseQuickAdapter.OnItemClickListener {
    final KankanTopicListActivity activity;

    KankanTopicListActivity$3(KankanTopicListActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        KankanNewsItem entity = (KankanNewsItem) baseQuickAdapter.getItem(i);
        // A null item means the tap is ignored and nothing navigates.
        if (entity != null) {
            // The item goes through Parcels.wrap, so KankanNewsItem must be handled by Parceler.
            // The index is the adapter position.
            OfoRouter.getInstance().route("feeds").withParcelable("object", Parcels.wrap(entity)).withInt("index", i).navigate();
        }
    }
}
