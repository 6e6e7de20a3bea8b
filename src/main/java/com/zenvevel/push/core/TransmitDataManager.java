package com.zenvevel.push.core;

import android.content.Context;
import android.content.Intent;

public class TransmitDataManager {

        public static void send(Context context, String action, String content) {
            Intent intent = new Intent(action);
            intent.putExtra("ofo_push_data", content);
            context.sendBroadcast(intent, "com.zenvevel.MQTTPush.ACTION_RECEIVE_MESSAGE");
        }
}
