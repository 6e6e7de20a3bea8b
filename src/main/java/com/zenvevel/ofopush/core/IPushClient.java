/*
 * Contract for a push client: init with a Context, then register, token, tag and alias operations.
 */
package com.zenvevel.ofopush.core;

import android.content.Context;

public interface IPushClient {
    void init(Context context);

    void register();

    void setToken(String token);

    void setTag(String tags);

    void bindAlias(String alias);

    void unregisterAlias(String alias);

    void unregister();
}
