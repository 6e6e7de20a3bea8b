/*
 * Receives results dispatched by ShareBridge, one method per callback type.
 */
package com.zenvevel.pandora.share;

public interface ShareCallback {

    public void onShareResult(String transaction);

    public void onShareTransaction(String transaction);
}
