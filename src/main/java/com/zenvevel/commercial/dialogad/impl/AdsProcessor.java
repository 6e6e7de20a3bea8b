/*
 * AdsProcessor is a link in the processor chain that decides between dismissing and requesting
 * pop-up ads, using the shared PopUpAdsManager singleton as its only state. Building one reloads
 * the ad details in that manager.
 */
package com.zenvevel.commercial.dialogad.impl;

import com.zenvevel.commercial.dialogad.PopUpAdsManager;
import com.zenvevel.commercial.dialogad.interfaces.ICampaignAndAdsCallback;

public class AdsProcessor extends BaseProcessor {
    public AdsProcessor() {
        PopUpAdsManager.getInstance().reloadAdDetails();
    }

    /**
     * Tells the callback, if there is one, that the ad was dismissed, then records in the manager
     * that it was shown; the manager is updated even with a null callback.
     */
    private void closeAds(ICampaignAndAdsCallback campaignAndAdsCallback) {
        if (campaignAndAdsCallback != null) {
            campaignAndAdsCallback.onAdDismissed();
        }
        PopUpAdsManager.getInstance().markShown();
    }

    @Override
    public void process(ICampaignAndAdsCallback campaignAndAdsCallback, boolean isEntered) {
        // An entering call skips the inherited tryHandle/propagate chain and decides at once; a
        // non-entering call, such as the one that BaseProcessor.delegate makes on a fallback, runs
        // the normal chain.
        if (isEntered) {
            if (PopUpAdsManager.getInstance().shouldShow()) {
                closeAds(campaignAndAdsCallback);
            } else {
                PopUpAdsManager.getInstance().setShowing(true);
                PopUpAdsManager.getInstance().requestAds();
            }
        } else {
            super.process(campaignAndAdsCallback, isEntered);
        }
    }

    @Override
    public boolean tryHandle(ICampaignAndAdsCallback campaignAndAdsCallback) {
        if (PopUpAdsManager.getInstance().canShowPopUp()) {
            closeAds(campaignAndAdsCallback);
            return true;
        }
        return false;
    }

    @Override
    public void onHandle(ICampaignAndAdsCallback campaignAndAdsCallback, boolean isHandledOrCanceled) {
        // Uses the same rule as an entering process call, but dismissal also requires that no
        // earlier step handled or cancelled the request.
        if (!isHandledOrCanceled && PopUpAdsManager.getInstance().shouldShow()) {
            closeAds(campaignAndAdsCallback);
        } else {
            PopUpAdsManager.getInstance().setShowing(true);
            PopUpAdsManager.getInstance().requestAds();
        }
    }
}
