/*
 * BaseProcessor runs the processor chain: each node tries to handle the callback, and on success
 * it passes a handled result along the next links. On failure it hands the request to a fallback,
 * or passes an unhandled result along. Call setNext and setFallback before processing.
 */
package com.zenvevel.commercial.dialogad.impl;

import com.zenvevel.commercial.dialogad.interfaces.ICampaignAndAdsCallback;
import com.zenvevel.commercial.dialogad.interfaces.IProcessor;

public abstract class BaseProcessor implements IProcessor {
    protected IProcessor next;
    protected IProcessor fallback;

    @Override
    public boolean delegate(ICampaignAndAdsCallback campaignAndAdsCallback) {
        // Runs the fallback as a non-entering call. It always returns true, so process never
        // reaches its propagate(false) branch once a fallback is set.
        fallback.process(campaignAndAdsCallback, false);
        return true;
    }

    @Override
    public void process(ICampaignAndAdsCallback campaignAndAdsCallback,
                        boolean isEntered) {
        // If handled but next is null, nothing is propagated, so this node's onHandle is not
        // called.
        if (tryHandle(campaignAndAdsCallback)) {
            if (next != null) {
                propagate(campaignAndAdsCallback, true);
            }
        } else {
            if (fallback == null) {
                propagate(campaignAndAdsCallback, false);
            } else if (!delegate(campaignAndAdsCallback)) {
                propagate(campaignAndAdsCallback, false);
            }
        }
    }

    protected void onHandle(ICampaignAndAdsCallback campaignAndAdsCallback, boolean isHandledOrCanceled) {
    }

    @Override
    public void propagate(ICampaignAndAdsCallback campaignAndAdsCallback, boolean isHandledOrCanceled) {
        // The current node's onHandle runs before the next node's, so hooks fire in chain order.
        onHandle(campaignAndAdsCallback, isHandledOrCanceled);
        if (next != null) {
            next.propagate(campaignAndAdsCallback, isHandledOrCanceled);
        }
    }

    public void setFallback(IProcessor fallback) {
        this.fallback = fallback;
    }

    public void setNext(IProcessor next) {
        this.next = next;
    }
}
