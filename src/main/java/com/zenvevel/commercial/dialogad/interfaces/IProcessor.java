/*
 * Contract for a chain node: process a request, try handling it, delegate to a fallback, and
 * propagate the result onward.
 */
package com.zenvevel.commercial.dialogad.interfaces;

public interface IProcessor {
    void process(ICampaignAndAdsCallback campaignAndAdsCallback, boolean isEntered);

    boolean tryHandle(ICampaignAndAdsCallback campaignAndAdsCallback);

    boolean delegate(ICampaignAndAdsCallback campaignAndAdsCallback);

    void propagate(ICampaignAndAdsCallback campaignAndAdsCallback, boolean isHandledOrCanceled);
}
