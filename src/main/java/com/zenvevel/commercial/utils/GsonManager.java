/*
 * Serializes ad requests to JSON through one shared Gson instance, created on first use.
 */
package com.zenvevel.commercial.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.commercial.model.BusinessAdsRequest;

@NBSInstrumented
public class GsonManager {

    private static Gson gson;

    public static String toJson(BusinessAdsRequest src) {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            // With HTML escaping off, characters such as <, > and & appear literally in the JSON
            // instead of as unicode escapes.
            builder.disableHtmlEscaping();
            gson = builder.create();
        }

        return NBSGsonInstrumentation.toJson(gson,src);
    }
}
