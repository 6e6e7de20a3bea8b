package so.ofo.labofo.utils.helper;

import com.zenvevel.config.manager.ConfigManager;
import com.zenvevel.config.model.Config;

/**
 * Texts the remote config sets for the scan screens.
 */
public class ConfigText {

    /**
     * The pricing note the remote config sends ("valuation"), or "" before any config arrived.
     */
    public static String getChargeDescription() {
        Config config = ConfigManager.getInstance().getConfig();
        return config == null || config.valuation == null ? "" : config.valuation;
    }
}
