package so.ofo.labofo.utils.app;

import android.Manifest;

import com.zenvevel.pandora.permissions.Permission;
import com.zenvevel.pandora.utils.PreferencesManager;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import so.ofo.labofo.BuildConfig;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;

/**
 * App facts the launcher and web pages read: the refused permissions' notice, whether the splash
 * video has been played, the version name.
 */
public class AppInfoHelper {

    private static final String KEY_HAS_PLAYED_SPLASH_VIDEO = "has_played_splash_video";

    /**
     * The names of the refused permissions, joined for the "no permission" dialog; empty when all
     * were granted.
     */
    public static String buildPermissionNotice(List<Permission> permissions) {
        Set<String> names = new LinkedHashSet<>();
        for (Permission permission : permissions) {
            if (!permission.granted) {
                names.add(OfoApp.getAppContext().getString(permissionNameRes(permission.name)));
            }
        }
        StringBuilder notice = new StringBuilder();
        for (String name : names) {
            if (notice.length() > 0) {
                notice.append(OfoApp.getAppContext().getString(R.string.permission_name_separator));
            }
            notice.append(name);
        }
        return notice.toString();
    }

    private static int permissionNameRes(String permission) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return R.string.permission_name_location;
        }
        return R.string.permission_name_storage;
    }

    public static boolean hasPlayedSplashVideo() {
        return PreferencesManager.getInstance().getBoolean(KEY_HAS_PLAYED_SPLASH_VIDEO, false);
    }

    /** Set once the user has gone on from the splash video, so later starts go straight home. */
    public static void setHasPlayedSplashVideo(boolean played) {
        PreferencesManager.getInstance().put(KEY_HAS_PLAYED_SPLASH_VIDEO, played);
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * Called when a web screen closes: lets go of the WeChat API its pay calls used; the next
     * WX.getInstance() makes a new one.
     */
    public static void release(android.app.Activity activity) {
        so.ofo.labofo.wxapi.WX.getInstance().release();
    }
}
