package so.ofo.labofo.utils.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvevel.pandora.PandoraModule;

import so.ofo.labofo.constants.StorageConstants;

/**
 * Whether the new-user guide is still to be shown. The guide shows once: the first call answers
 * true and records it as shown under StorageConstants.showNewUserGuideKey.
 */
public final class GuidePrefs {

    private GuidePrefs() {
    }

    public static boolean shouldShowGuide() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PandoraModule.getContext());
        if (!preferences.getBoolean(StorageConstants.showNewUserGuideKey, true)) {
            return false;
        }
        preferences.edit().putBoolean(StorageConstants.showNewUserGuideKey, false).apply();
        return true;
    }
}
