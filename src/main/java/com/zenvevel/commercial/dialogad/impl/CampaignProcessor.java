/*
 * CampaignProcessor shows a campaign through the callback only when the callback exists and the
 * campaign is not blocked. The campaign must also be unlimited, or limited but overridden.
 */
package com.zenvevel.commercial.dialogad.impl;

import com.zenvevel.commercial.dialogad.interfaces.ICampaignAndAdsCallback;

public class CampaignProcessor extends BaseProcessor {
    @Override
    public boolean tryHandle(ICampaignAndAdsCallback campaignAndAdsCallback) {
        if (campaignAndAdsCallback != null && !campaignAndAdsCallback.isCampaignBlocked() && canShowCampaign
                (campaignAndAdsCallback)) {
            if (campaignAndAdsCallback != null) {
                campaignAndAdsCallback.onCampaignShown();
            }
            return true;
        }
        return false;
    }

    private boolean canShowCampaign(ICampaignAndAdsCallback campaignAndAdsCallback) {
        boolean campaignLimited = campaignAndAdsCallback.isCampaignLimited();
        boolean campaignOverride = campaignAndAdsCallback.isCampaignOverridden();

        // For example, limited=true with overridden=false gives false, while limited=true with
        // overridden=true gives true.
        return !campaignLimited || campaignOverride;
    }
}
