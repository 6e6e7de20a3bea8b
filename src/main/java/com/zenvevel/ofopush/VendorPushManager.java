/*
 * Starts the Getui assist SDK for phone-vendor push and, separately, adds a listener that reports
 * each vendor token to the server together with the user's cid and device details. init and
 * registerVendorToken are independent static calls. Each registerVendorToken call adds another
 * listener that stays registered, so after two calls every token is sent twice.
 */
package com.zenvevel.ofopush;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.igexin.assist.sdk.AssistPushManager;
import com.zenvevel.ofopush.model.VendorRegisterInfo;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.push.utils.CommonUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 厂商推送管理类
 */

public class VendorPushManager {
    /**
     * init vendor push module
     */
    public static void init(Context context) {
        // The assist SDK is initialized before it is registered.
        AssistPushManager.getInstance().initialize(context);
        AssistPushManager.getInstance().register(context);
    }

    /**
     * send the vendor push token to the server once it is received
     */
    public static void registerVendorToken(Context context) {
        // The device id is read once, when the listener is added, and reused for every token that
        // listener receives.
        final String deviceNo = CommonUtils.getUniqueId(context);
        OfoVendorPushManager.getInstance().addListener(new OfoPushRegisterListener() {
            @Override
            public void onRegistered(final int deviceType, final String registerId) {
                Log.d("bind push", "on vendor push token : " + registerId);

                // Without a login module, the token is only logged. Nothing is sent and nothing
                // retries later.
                if (PandoraModule.getLoginModule() != null) {
                    UserInfoV4_user userInfo = PandoraModule.getLoginModule().getUserInfo();
                    // A logged-out user still has the token sent, with a null cid.
                    String cid = userInfo == null ? null : userInfo.cid;
                    String model = Build.MODEL;

                    VendorRegisterInfo registerInfo = new VendorRegisterInfo();
                    registerInfo.cid = cid;
                    registerInfo.deviceModel = model;
                    registerInfo.deviceNo = deviceNo;
                    registerInfo.deviceType = deviceType;
                    registerInfo.registerId = registerId;

                    Log.d("bind push", "send vendor push token : " + registerId);
                    // The request is sent on an io thread. Success is only logged, and errors go
                    // to CommonSingleObserver's default handling. Nothing retries.
                    OfoPushModule.getInstance().getPushApi()
                            .registerPushDevice(registerInfo)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new CommonSingleObserver<BaseResponse>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                }

                                @Override
                                public void onSuccess(BaseResponse baseResponse) {
                                    super.onSuccess(baseResponse);
                                    Log.d("bind push", "bind success!");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                }
            }
        });
    }
}
