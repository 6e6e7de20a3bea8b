/*
 * Stand-in for the Tingyun (NetworkBench) APM agent's class
 * com.networkbench.agent.impl.instrumentation.NBSInstrumentation, which no package registry serves.
 * Own code, written from the callers: openConnection hands back the same connection it was given
 * (the agent wrapped it to time requests).
 */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public final class NBSInstrumentation {
    private NBSInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
