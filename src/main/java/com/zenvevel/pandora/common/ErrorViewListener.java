package com.zenvevel.pandora.common;

/**
 * The retry button of an error page was clicked.
 */
public interface ErrorViewListener {
    void onRetry();
}
