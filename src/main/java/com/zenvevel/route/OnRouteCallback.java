/*
 * Receives the outcomes of PageContainer.navigate, each reported with the container being
 * navigated.
 */
package com.zenvevel.route;

public interface OnRouteCallback {
    void onFound(PageContainer postcard);

    void onArrival(PageContainer postcard);

    void onLost(PageContainer postcard);

    void onInterrupt(PageContainer postcard);
}
