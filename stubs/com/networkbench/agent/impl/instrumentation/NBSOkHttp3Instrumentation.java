/*
 * Stand-in for the Tingyun (NetworkBench) APM agent's class
 * com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation, which no package registry serves.
 * Own code, written from its caller: builderInit() is the plain new OkHttpClient.Builder() the agent's
 * bytecode rewrite replaced (no interceptor is added).
 */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public final class NBSOkHttp3Instrumentation {
    private NBSOkHttp3Instrumentation() {
    }

    public static OkHttpClient.Builder builderInit() {
        return new OkHttpClient.Builder();
    }
}
