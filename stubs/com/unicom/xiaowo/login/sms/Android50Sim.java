/*
 * Stand-in for a class of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks: a
 * dual-SIM adapter the stand-in does not adapt (see UnadaptedSim).
 */
package com.unicom.xiaowo.login.sms;

import android.content.Context;

public class Android50Sim extends UnadaptedSim {
    public Android50Sim(Context context) {
        super("Android50Sim");
    }
}
