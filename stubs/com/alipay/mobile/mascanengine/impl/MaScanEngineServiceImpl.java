/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code: the QR/bar-code engine service; it names itself as the engine.
 */
package com.alipay.mobile.mascanengine.impl;

import com.alipay.mobile.mascanengine.MaScanEngineService;

public class MaScanEngineServiceImpl implements MaScanEngineService {
    @Override
    public Class<?> getEngineClazz() {
        return MaScanEngineServiceImpl.class;
    }
}
