/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree AuthRequester (getInstance().getIMSI(slot) / getIMEI(slot)): hands
 * the questions to the tree's SimHelper, which picks a working SIM adapter.
 */
package com.unicom.xiaowo.login.sms;

public final class DualSimPlatform {
    private static final DualSimPlatform INSTANCE = new DualSimPlatform();

    private DualSimPlatform() {
    }

    public static DualSimPlatform getInstance() {
        return INSTANCE;
    }

    public String getIMSI(int slot) {
        return SimHelper.getInstance().getIMSI(slot);
    }

    public String getIMEI(int slot) {
        return SimHelper.getInstance().getIMEI(slot);
    }
}
