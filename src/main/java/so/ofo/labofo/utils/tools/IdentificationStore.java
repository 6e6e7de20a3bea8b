package so.ofo.labofo.utils.tools;

import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.usercenter.model.Identification;

/**
 * Keeps the last identification state the identification page showed, in the preferences.
 */
public final class IdentificationStore {

    private static final String KEY_IDENTIFICATION = "key_last_identification";

    private IdentificationStore() {
    }

    public static void saveIdentification(Identification identification) {
        PreferencesManager.getInstance().put(KEY_IDENTIFICATION, identification);
    }
}
