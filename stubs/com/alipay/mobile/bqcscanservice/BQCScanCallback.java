/*
 * Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice / mascanengine), which no package
 * registry serves (its real scanner drives the camera and a native decoder).
 * Own code, written from the caller's anonymous implementation, which overrides every callback under
 * obfuscated names: 苹果(BQCScanError) = error, 苹果() = surface available, 杏子() = camera opened,
 * 槟榔() = first preview frame shown, 苹果(long) = scan service set up with its id, 香蕉(), 苹果(boolean)
 * and 杏子(boolean) = other notices the caller ignores.
 */
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void 香蕉();

    void 苹果(BQCScanError error);

    void 苹果(boolean support);

    void 杏子(boolean support);

    void 苹果();

    void 杏子();

    void 槟榔();

    void 苹果(long serviceId);
}
