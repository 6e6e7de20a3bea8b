package so.ofo.labofo.utils.model;

import android.app.Activity;

import com.zenvevel.pandora.PandoraModule;

/**
 * Login calls of modules.ConfigModule, made on the login module.
 */
public class LoginHelper {

    public static void startLogin(Activity activity) {
        PandoraModule.getLoginModule().login(activity);
    }

    public static boolean isLoggedIn() {
        return PandoraModule.getLoginModule().isLoggedIn();
    }

    /** Turns the automatic login (on window focus) on or off. */
    public static void setSwitch(Activity activity, boolean hasFocus) {
        PandoraModule.getLoginModule().setAutoLogin(hasFocus);
    }
}
