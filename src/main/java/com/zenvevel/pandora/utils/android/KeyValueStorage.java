/*
 * Static accessors for app-wide flags and values kept in the PreferencesManager singleton, grouped
 * as runtime status and a stored device ID. Several status checks read and write in one call.
 * Their answer therefore depends on how often they have been called before.
 */
package com.zenvevel.pandora.utils.android;

import android.support.annotation.NonNull;

import com.zenvevel.pandora.utils.PreferencesManager;

/**
 * 临时存储键值的集合
 *
 */
public class KeyValueStorage {

    public static class RuntimeStatus {
        private static final String keyOpenVoice = "open_voice";

        private static final String keyJourneyTimeStamp = "journey_time_stamp";

        private static final String keyFirstScan = "first_scan";

        private static final String keyCurrentVersionCode = "current_version_code";

        private static final String keyHasStartUp ="has_start_up";

        public static boolean isFirstScan() {
            // Read-and-mark: the first call that finds the flag unset stores true, so only that
            // call returns true. Callers that need the answer twice must keep it.
            boolean isFirst = !PreferencesManager.getInstance().getBoolean(keyFirstScan);
            if (isFirst) {
                PreferencesManager.getInstance().put(keyFirstScan, true);
            }
            return isFirst;
        }

        public static boolean isOpenVoiceEnabled() {
            return PreferencesManager.getInstance().getBoolean(keyOpenVoice);
        }

        public static void setOpenVoiceEnabled(boolean isEnabled) {
            PreferencesManager.getInstance().put(keyOpenVoice, isEnabled);
        }

        public static void saveJourneyTimeStamp() {
            PreferencesManager.getInstance().put(keyJourneyTimeStamp, System.currentTimeMillis());
        }

        public static long getJourneyTimeStamp() {
            return PreferencesManager.getInstance().getLong(keyJourneyTimeStamp);
        }

        /**
         * 首次使用
         */
        public static boolean isFirstStartUp() {
            // Follows the same read-and-mark rule as isFirstScan, on its own key.
            boolean isFirst = !PreferencesManager.getInstance().getBoolean(keyHasStartUp);
            if (isFirst) {
                PreferencesManager.getInstance().put(keyHasStartUp, true);
            }
            return isFirst;
        }

        /**
         * 版本号发生变化了
         */
        public static boolean isVersionChanged(int versionCode) {
            boolean bVersionChanged = false;
            // A stored 0 means no version has been saved yet. Example: with 5 stored, calling with
            // 6 gives true and stores 6, and a second call with 6 gives false. An equal or lower
            // code gives false and leaves the stored value as it was.
            int lastVersionCode = PreferencesManager.getInstance().getInt(keyCurrentVersionCode, 0);
            if (lastVersionCode == 0 || (versionCode > lastVersionCode)) {
                bVersionChanged = true;
                PreferencesManager.getInstance().put(keyCurrentVersionCode, versionCode);
            }
            return bVersionChanged;
        }
    }

    public static class DeviceID{
        public static final String deviceIdKey = "ofo_local_id";

        public static String getDeviceId(){
            return PreferencesManager.getInstance().getString(deviceIdKey);
        }

        public static void setDeviceId(@NonNull String deviceID){
            // The Object cast chooses which put overload handles the string.
            PreferencesManager.getInstance().put(deviceIdKey, (Object) deviceID);
        }
    }
}
