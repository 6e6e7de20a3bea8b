/*
 * Logs the value of the giuid extra when the action extra matches the expected action name,
 * ignoring case; any other broadcast is ignored.
 */
package so.ofo.labofo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvevel.pandora.utils.LogUtil;

public class GInsightEventReceiver extends BroadcastReceiver {
    public static final String tag = GInsightEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        // The constant is on the left, so a missing action extra simply fails the comparison.
        if ("com.getui.gis.action.GIUID_GENERATED".equalsIgnoreCase(action)) {
            String giuid = intent.getStringExtra("giuid");
            LogUtil.info(tag + "giuid = %s", giuid);
        }
    }
}
