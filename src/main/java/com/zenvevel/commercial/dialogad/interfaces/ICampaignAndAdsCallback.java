/*
 * Callback through which processors query campaign state and report dismissals, updates and shown
 * campaigns.
 */
package com.zenvevel.commercial.dialogad.interfaces;

public interface ICampaignAndAdsCallback {
    void onAdDismissed();

    void onAppUpdate();

    boolean isCampaignLimited();

    boolean isCampaignOverridden();

    boolean isCampaignBlocked();

    void onCampaignShown();
}
