/*
 * Stand-in for the Tingyun (NetworkBench) APM agent's class
 * com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation, which no package registry serves.
 * Own code, written from the callers: each method passes straight through to the given
 * com.google.gson.Gson, the call the agent's bytecode rewrite wrapped.
 */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class NBSGsonInstrumentation {
    private NBSGsonInstrumentation() {
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }
}
