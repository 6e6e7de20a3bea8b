package com.zenvevel.discovery.ui;

import com.zenvevel.discovery.dialog.KankanDislikeNewDialog;
import com.zenvevel.discovery.dialog.KankanReportNewDialog;
import com.zenvevel.discovery.model.KankanNewsItem;

/**
 * Links the dislike dialog opened for one news item to the report dialog and the adapter.
 */
class KankanTopicListActivity$2$1 implements KankanDislikeNewDialog.OnOperationListener {
    final KankanNewsItem val$item;
    final int val$position;
    final KankanTopicListActivity$2 this$1;

    KankanTopicListActivity$2$1(KankanTopicListActivity$2 this$1, KankanNewsItem kankanNewsItem, int i) {
        this.this$1 = this$1;
        this.val$item = kankanNewsItem;
        this.val$position = i;
    }

    /**
     * The report dialog gets the item and position captured when the dislike dialog opened.
     */
    @Override
    public void provideReportListener(KankanReportNewDialog.OnLabelClickListener onLabelClickListener) {
        // The fragment tag is KankanDislikeNewDialog's class name, so a lookup by the report
        // dialog's own class name will not find it.
        KankanReportNewDialog.newInstance().setItemData(this.val$item).setOnLabelClickListener(onLabelClickListener).setPosition(this.val$position).show(this.this$1.activity.getSupportFragmentManager(), KankanDislikeNewDialog.class.getName());
    }

    @Override
    public void onOperationDone(int position, String reason) {
        // Uses the position the dialog reports, not the captured val$position.
        this.this$1.activity.mKankanItemAdapter.onItemActionAt(position, reason);
    }
}
