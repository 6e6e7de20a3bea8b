package com.zenvevel.pandora.module;

import java.util.HashMap;

/**
 * Push control. Interceptors added here must be removed with removeInterceptor.
 */
public interface IPushModule extends IModule {
    void enablePush();

    void addInterceptor(PushInterceptor interceptor);

    void subscribeTopic(String topic);

    void disablePush();

    void removeInterceptor(PushInterceptor interceptor);

    void unsubscribeTopic(String topic);

    public interface PushInterceptor {
        /**
         * Called with the push payload as a map of String keys to Object values, and returns a
         * boolean for that map.
         */
        boolean shouldIntercept(HashMap<String, Object> data);
    }

    /**
     * Binds the push client id to the logged-in user on the push server.
     */
    void bindCid(String cid);
}
