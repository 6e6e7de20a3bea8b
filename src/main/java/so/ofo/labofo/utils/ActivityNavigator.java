package so.ofo.labofo.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvevel.pandora.utils.ToastManager;

/**
 * Leaves a screen for another one with a message: the message (the server's reply, if any) is
 * shown as a toast, then the target screen is started.
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static void showMessageAndStart(Activity activity, String message, Class<? extends Activity> target) {
        if (!TextUtils.isEmpty(message)) {
            ToastManager.show(message);
        }
        activity.startActivity(new Intent(activity, target));
    }
}
