/*
 * Implements every route callback as an empty method, so a route given this callback ignores all
 * outcomes, whether found, arrived, lost or interrupted.
 */
package com.zenvevel.pandora.utils;

import com.zenvevel.route.OnRouteCallback;
import com.zenvevel.route.PageContainer;

public class OfoRouterCommonWebCallback implements OnRouteCallback {

    @Override
    public void onFound(PageContainer resultBundle) {

    }

    @Override
    public void onArrival(PageContainer resultBundle) {

    }

    @Override
    public void onLost(PageContainer resultBundle) {

    }

    @Override
    public void onInterrupt(PageContainer resultBundle) {
    }
}
