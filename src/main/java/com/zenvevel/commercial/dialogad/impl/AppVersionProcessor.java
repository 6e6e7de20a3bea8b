/*
 * AppVersionProcessor accepts every request, tells the callback about an app update when a
 * callback is present, and lets the chain continue.
 */
package com.zenvevel.commercial.dialogad.impl;

import com.zenvevel.commercial.dialogad.interfaces.ICampaignAndAdsCallback;

public class AppVersionProcessor extends BaseProcessor {
    @Override
    public boolean tryHandle(ICampaignAndAdsCallback campaignAndAdsCallback) {
        if (campaignAndAdsCallback != null) {
            campaignAndAdsCallback.onAppUpdate();
        }
        return true;
    }
}
