/*
 * Callback that receives a StoreResult on success or on failure.
 */
package com.huawei.updatesdk.sdk.service.storekit;

public interface StoreCallback {

    void onSuccess(StoreResult result);

    void onFailure(StoreResult result);
}
