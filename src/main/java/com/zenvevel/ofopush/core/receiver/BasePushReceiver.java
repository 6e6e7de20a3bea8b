/*
 * Receives the broadcasts produced by GetuiRepeater and turns them into typed IPushReceiver
 * callbacks, which subclasses implement.
 */
package com.zenvevel.ofopush.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvevel.ofopush.core.PushConstants;
import com.zenvevel.ofopush.core.TransmitDataManager;
import com.zenvevel.ofopush.core.bean.GetuiPushClientId;
import com.zenvevel.ofopush.core.bean.GetuiPushCommand;
import com.zenvevel.ofopush.core.bean.GetuiPushMsg;

public abstract class BasePushReceiver extends BroadcastReceiver implements IPushReceiver {

    /**
     * Chooses the callback by action and casts the extra that TransmitDataManager.getData reads. A
     * missing extra reaches the callback as null, and any action other than these three is
     * ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any Throwable is caught, so the broadcast ends without crashing the app. This includes a
        // ClassCastException when a payload does not match its action, and anything thrown by a
        // subclass callback.
        try {
            String action = intent.getAction();

            if (PushConstants.ACTION_RECEIVE_CLIENT_ID.equals(action)) {
                GetuiPushClientId data = (GetuiPushClientId) TransmitDataManager.getData(intent);
                onClientIdReceived(context, data);

            } else if (PushConstants.ACTION_RECEIVE_COMMAND_RESULT.equals(action)) {
                GetuiPushCommand data = (GetuiPushCommand) TransmitDataManager.getData(intent);
                onCommandResult(context, data);

            } else if (PushConstants.ACTION_RECEIVE_MESSAGE.equals(action)) {
                GetuiPushMsg data = (GetuiPushMsg) TransmitDataManager.getData(intent);
                onMessageReceived(context, data);

            }
        } catch (Throwable t) {

        }
    }


}
