/*
 * Counts Picasso load results against an expected total and reports once, when the counts reach
 * it. It reports all success, all failure, or both partial counts. The listener is optional, and
 * without one the counts are only kept.
 */
package com.zenvevel.commercial.utils;

import com.squareup.picasso.Callback;

public class ImageDownloadListener implements Callback {

    public interface DownloadStateListener {
        public void onPartialSuccess(int successCount);

        public void onPartialFailure(int failureCount);

        public void onAllSuccess();

        public void onAllFailure();
    }

    private int successCount = 0;
    private int failureCount = 0;
    private int totalCount = 0;
    private DownloadStateListener listener;

    /**
     * With a total of 0 nothing is reported, because the first result already makes the sum 1.
     */
    public ImageDownloadListener(int totalCount, DownloadStateListener listener) {
        this.totalCount = totalCount;
        this.listener = listener;
    }

    public ImageDownloadListener(int totalCount) {
        this(totalCount, null);
    }

    @Override
    public void onSuccess() {
        successCount++;
        checkComplete();
    }

    @Override
    public void onError() {
        failureCount++;
        checkComplete();
    }

    private void checkComplete() {
        // The equality holds only at the moment the total is reached, so extra results after that
        // report nothing. Example: with a total of 3, two successes and one failure call
        // onPartialFailure(1) and then onPartialSuccess(2).
        if (failureCount + successCount == totalCount) {
            if (successCount == totalCount) {
                if (listener != null) listener.onAllSuccess();
            } else if (failureCount == totalCount) {
                if (listener != null) listener.onAllFailure();
            } else {
                if (listener != null)
                    listener.onPartialFailure(failureCount);
                if (listener != null)
                    listener.onPartialSuccess(successCount);
            }
        }
    }
}
