package so.ofo.labofo.utils.helper;

import com.zenvevel.config.manager.ConfigManager;
import com.zenvevel.config.model.Config;
import com.zenvevel.pandora.PandoraModule;

import so.ofo.labofo.R;

/**
 * Texts the remote config sets for the scan screens.
 */
public class ConfigText {

    /**
     * The pricing note the remote config sends ("valuation"), or the link's own label (charge_description) while
     * no config has sent one.
     */
    public static String getChargeDescription() {
        Config config = ConfigManager.getInstance().getConfig();
        return config == null || config.valuation == null
                ? PandoraModule.getContext().getString(R.string.charge_description) : config.valuation;
    }
}
