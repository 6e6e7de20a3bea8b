/*
 * Stores the device's user-agent string and MAC address in OfoCommonStorage, under the DEVICE_UA
 * and DEVICE_PHONE_MAC keys. The work runs inside a Runnable handed to RxSchedulers.post, so both
 * values are written when that Runnable runs, not when saveDeviceInfo returns.
 */
package com.zenvevel.commercial;

import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.DeviceUtils;
import com.zenvevel.pandora.utils.RxSchedulers;

public class LocalDeviceInfo
{
    /**
     * Storage keys for the cached values; readers must use these exact strings to get back what
     * saveDeviceInfo wrote.
     */
    public static final String DEVICE_UA = "DEVICE_UA";
    public static final String DEVICE_PHONE_MAC = "DEVICE_PHONE_MAC";

    public static void saveDeviceInfo() {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                OfoCommonStorage.getInstance().put(DEVICE_UA, CommercialCommonUtils.buildUserAgent());
                OfoCommonStorage.getInstance().put(DEVICE_PHONE_MAC,
                        DeviceUtils.getMacAddress(PandoraModule.getContext()));
            }
        });
    }
}
