package com.zenvevel.discovery.ui;

import com.zenvevel.discovery.dialog.KankanDislikeNewDialog;
import com.zenvevel.discovery.listener.NewsDataOpsListener;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.model.commercial.AdDetail;

/**
 * Handles item-level actions from the topic list. Only the news-item action has any effect.
 */
class KankanTopicListActivity$2 implements NewsDataOpsListener {
    final KankanTopicListActivity activity;

    KankanTopicListActivity$2(KankanTopicListActivity this$0) {
        this.activity = this$0;
    }

    /**
     * Ignored on this screen.
     */
    @Override
    public void onDataEvent(String eventName, String eventValue) {
    }

    /**
     * Ignored on this screen.
     */
    @Override
    public void onAdAction(AdDetail ad, String eventName, String eventValue) {
    }

    @Override
    public void onNewsItemAction(KankanNewsItem item, int position) {
        // The listener keeps this item and position, so the follow-up report dialog and the
        // adapter update refer to the same entry.
        KankanDislikeNewDialog.OnOperationListener operationListener = new KankanTopicListActivity$2$1(this, item, position);
        KankanDislikeNewDialog.newInstance().setItemData(item).setPosition(position).setDialogSource(true).setOnOperationListener(operationListener).showDialog(this.activity.getSupportFragmentManager());
    }
}
