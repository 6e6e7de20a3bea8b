package com.huawei.updatesdk.support.callback;

import com.huawei.updatesdk.sdk.service.secure.SecureResponse;

/**
 * 负责服务间调用回调函数的注册和回调
 * 
 */
public interface ServiceCallback
{
    /**
     * 增加服务间调用结果回调
     * 
     * @param callback 回调接口
     */
    void addCallback(ResponseCallback callback);
    
    /**
     * 删除增加过的回调
     * @param callback 回调接口
     */
    void removeCallback(ResponseCallback callback);

    /**
     * 收到回调结果
     * @param resultCode 结果码
     * @param response 返回结果
     */
    void onResponse(int resultCode, SecureResponse response);
}
