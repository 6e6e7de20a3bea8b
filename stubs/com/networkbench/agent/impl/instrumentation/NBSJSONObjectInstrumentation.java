/*
 * Stand-in for the Tingyun (NetworkBench) APM agent's class
 * com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation, which no package registry
 * serves. Own code, written from the callers: passes straight through to org.json.JSONObject
 * (new JSONObject(json) and jsonObject.toString()), the calls the agent's bytecode rewrite wrapped.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public final class NBSJSONObjectInstrumentation {
    private NBSJSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
