/*
 * Stand-in for the Tingyun (NetworkBench) APM agent's start class com.networkbench.agent.impl.NBSAppAgent,
 * which no package registry serves. Own code, written from the calls in the tree
 * (setLicenseKey(key).withLocationServiceEnabled(b).start(context)). It keeps the settings and
 * reports nothing anywhere: there is no monitoring service behind it.
 */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private final String licenseKey;
    private boolean locationServiceEnabled;
    private static volatile boolean started;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        this.locationServiceEnabled = enabled;
        return this;
    }

    public void start(Context context) {
        started = true;
    }
}
