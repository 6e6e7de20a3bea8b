/*
 * Callback contract through which news list code reports item actions by position, ad actions with
 * their source, and named data events.
 */
package com.zenvevel.discovery.listener;

import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.model.commercial.AdDetail;

public interface NewsDataOpsListener {
    void onNewsItemAction(KankanNewsItem newsItem, int position);

    void onAdAction(AdDetail adDetail, String source, String newsItemId);

    void onDataEvent(String event, String newsId);
}
