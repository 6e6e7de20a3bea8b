package so.ofo.labofo.utils.model;

import com.zenvevel.config.manager.ConfigManager;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.android.KeyValueStorage;

import java.util.HashMap;

import so.ofo.labofo.BuildConfig;

/**
 * Settings read by modules.ConfigModule: version change, the app's extra request headers and the
 * switch to the backup hosts (raw/api2).
 */
public class ConfigUtils {

    /** Abtest key of the remote config that moves the app to the backup hosts. */
    private static final String API2_KEY = "api2";

    /** True on the first start of a newer version (the stored version code is updated then). */
    public static boolean isNewVersion() {
        return KeyValueStorage.RuntimeStatus.isVersionChanged(BuildConfig.VERSION_CODE);
    }

    public static HashMap<String, String> getHeaders() {
        return PandoraModule.getAppInfoModule().getHeaders();
    }

    public static boolean isApi2Enabled() {
        return ConfigManager.getAbtestValue(API2_KEY, 0) == 1;
    }
}
