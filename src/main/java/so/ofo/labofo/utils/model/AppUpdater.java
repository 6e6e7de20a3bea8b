package so.ofo.labofo.utils.model;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.zenvevel.pandora.model.AppUpdateInfo;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.upgrade.UpgradeDialog;
import com.zenvevel.pandora.upgrade.UpgradeManager;

/**
 * The app update of the app-info module, read from the update info the last update check stored
 * (AboutBeginPresenter saves it under key_update_info).
 */
public class AppUpdater {

    private static final String KEY_UPDATE_INFO = "key_update_info";

    private static AppUpdateInfo getStoredUpdate() {
        return OfoCommonStorage.getInstance().getObject(KEY_UPDATE_INFO, AppUpdateInfo.class);
    }

    public static boolean isUpdateAvailable() {
        AppUpdateInfo info = getStoredUpdate();
        return info != null && info.haveUpdate;
    }

    /** Shows the update dialog for the stored update, if there is one. */
    public static void showUpdate(Activity activity) {
        AppUpdateInfo info = getStoredUpdate();
        if (info != null && info.haveUpdate && activity instanceof FragmentActivity) {
            UpgradeDialog.newInstance(info, false)
                    .show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    /**
     * Shows the stored update when its strategy allows it now (always when forced).
     */
    public static void checkUpdate(Activity activity, boolean force) {
        AppUpdateInfo info = getStoredUpdate();
        if (force || UpgradeManager.shouldShowUpdate(info)) {
            if (info != null) {
                UpgradeManager.recordDialogShown(info.strategyId);
            }
            showUpdate(activity);
        }
    }
}
