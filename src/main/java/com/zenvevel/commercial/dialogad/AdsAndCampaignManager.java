/*
 * Runs a chain of ad, campaign and app-version processors, and only for a logged-in user. Each
 * requestAds call builds a fresh chain and hands the callback and the splash flag to its head.
 */
package com.zenvevel.commercial.dialogad;

import com.zenvevel.commercial.dialogad.impl.AdsProcessor;
import com.zenvevel.commercial.dialogad.impl.AppVersionProcessor;
import com.zenvevel.commercial.dialogad.impl.BaseProcessor;
import com.zenvevel.commercial.dialogad.impl.CampaignProcessor;
import com.zenvevel.commercial.dialogad.interfaces.ICampaignAndAdsCallback;
import com.zenvevel.pandora.PandoraModule;

public class AdsAndCampaignManager {
    public void requestAds(ICampaignAndAdsCallback callback, boolean requestInSplash) {
        if (PandoraModule.getLoginModule().isLoggedIn()) {
            ProcessorChain.create().execute(callback, requestInSplash);
        }
    }


    static class ProcessorChain {

        private ProcessorChain() {
            buildChain();
        }

        private BaseProcessor head;
        private BaseProcessor tail;

        public static ProcessorChain create() {
            return new ProcessorChain();
        }

        /**
         * The order sets the links: Ads falls back to Campaign, Campaign falls back to AppVersion,
         * and each added processor gets the one added before it as next.
         */
        private void buildChain() {
            addProcessor(new AdsProcessor());
            addProcessor(new CampaignProcessor());
            addProcessor(new AppVersionProcessor());
        }

        /**
         * Appends one processor at the tail; the first one added becomes both head and tail.
         */
        private void addProcessor(BaseProcessor processor) {
            if (head == null) {
                head = processor;
                tail = head;
            } else {
                if (head == tail) {
                    head.setFallback(processor);
                    processor.setNext(head);
                }else{
                    tail.setFallback(processor);
                    processor.setNext(tail);
                }
                tail = processor;
            }
        }

        public void execute(ICampaignAndAdsCallback callback, boolean requestInSplash) {
            // An empty chain does nothing, and the callback is not called.
            if (head != null) {
                head.process(callback, requestInSplash);
            }
        }
    }
}
