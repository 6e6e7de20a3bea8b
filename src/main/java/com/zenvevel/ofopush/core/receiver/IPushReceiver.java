/*
 * Callbacks that BasePushReceiver invokes, one per broadcast action, each given the Context and
 * the deserialized bean, which may be null.
 */
package com.zenvevel.ofopush.core.receiver;

import android.content.Context;

import com.zenvevel.ofopush.core.bean.GetuiPushClientId;
import com.zenvevel.ofopush.core.bean.GetuiPushCommand;
import com.zenvevel.ofopush.core.bean.GetuiPushMsg;

public interface IPushReceiver {
    void onClientIdReceived(Context context, GetuiPushClientId data);

    void onCommandResult(Context context, GetuiPushCommand data);

    void onMessageReceived(Context context, GetuiPushMsg data);
}
