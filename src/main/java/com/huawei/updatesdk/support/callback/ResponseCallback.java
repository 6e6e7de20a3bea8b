package com.huawei.updatesdk.support.callback;

import com.huawei.updatesdk.sdk.service.secure.SecureResponse;

/**
 * 服务间调用回调接口
 * 
 */
public interface ResponseCallback
{
    /**
     * 回调，错误码和返回结果
     * @param resultCode 错误码
     * @param response 返回结果
     */
    void onResponse(int resultCode, SecureResponse response);
}
