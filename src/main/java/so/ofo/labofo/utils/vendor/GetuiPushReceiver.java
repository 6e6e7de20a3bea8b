/*
 * Receives push callbacks and forwards each message's content to the shared MessageCenter
 * singleton; command and client-id callbacks are accepted and left empty, so they have no effect.
 */
package so.ofo.labofo.utils.vendor;

import android.content.Context;

import com.zenvevel.ofopush.core.bean.GetuiPushClientId;
import com.zenvevel.ofopush.core.bean.GetuiPushCommand;
import com.zenvevel.ofopush.core.bean.GetuiPushMsg;
import com.zenvevel.ofopush.core.receiver.BasePushReceiver;

import so.ofo.labofo.modules.MessageCenter;

public class GetuiPushReceiver extends BasePushReceiver {
    @Override
    public void onMessage(Context context, GetuiPushMsg getuiPushMsg) {
        // Only the content string is passed on; the context and any other message fields are not
        // used.
        MessageCenter.getInstance().handleContent(getuiPushMsg.content);
    }

    @Override
    public void onCommand(Context context, GetuiPushCommand getuiPushCommand) {

    }

    @Override
    public void onClientId(Context context, GetuiPushClientId getuiPushClientId) {

    }
}
