/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code: getEngineClazz() names the decoder engine class to register.
 */
package com.alipay.mobile.mascanengine;

public interface MaScanEngineService {
    Class<?> getEngineClazz();
}
