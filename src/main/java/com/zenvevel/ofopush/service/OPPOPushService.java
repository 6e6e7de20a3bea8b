/*
 * Extends the OPPO push service so that, after the base class handles each message, data messages
 * whose content mentions msgChannel are forwarded as vendor messages tagged OPPO. App and command
 * messages go only to the base class.
 */
package com.zenvevel.ofopush.service;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.zenvevel.ofopush.core.TransmitDataManager;
import com.zenvevel.ofopush.utils.MessageUtils;

public class OPPOPushService extends PushService {

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
    }

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        super.processMessage(context, sptDataMessage);
        try {
            String content = sptDataMessage.getContent();
            // A null context, empty content or content without the msgChannel marker is not
            // forwarded, and any throwable from forwarding is swallowed.
            if (context != null && !TextUtils.isEmpty(content) && MessageUtils.isChannelMessage(content)) {
                TransmitDataManager.sendVendorMessage(context, content, "OPPO");
            }
        } catch (Throwable throwable) {
        }
    }
}
