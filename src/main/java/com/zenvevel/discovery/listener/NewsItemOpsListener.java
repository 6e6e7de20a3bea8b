/*
 * Callback contract for news list items: an edit mode (query, exit, set of selected ids), item
 * actions by position with or without the item, ad actions with their source, and named data
 * events.
 */
package com.zenvevel.discovery.listener;

import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.model.commercial.AdDetail;

import java.util.HashSet;

public interface NewsItemOpsListener {
    void onIdsSelected(HashSet<String> ids);

    boolean isInEditMode();

    void exitEditMode();

    void onItemActionAt(int position, String action);

    void onItemActionWithData(int position, String action, KankanNewsItem newsItem);

    void onNewsItemAction(KankanNewsItem newsItem, int position);

    void onAdAction(AdDetail adDetail, String source, String newsItemId);

    void onDataEvent(String event, String newsId);
}
