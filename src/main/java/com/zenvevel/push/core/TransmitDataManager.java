package com.zenvevel.push.core;

import android.content.Context;
import android.content.Intent;

public class TransmitDataManager {

        public static void send(Context context, String action, String content) {
            Intent intent = new Intent(action);
            intent.putExtra("ofo_push_data", content);
            // Same permission string as the ofopush broadcasts, which the app declares and holds.
            context.sendBroadcast(intent, PushAction.ACTION_RECEIVE_MESSAGE);
        }
}
