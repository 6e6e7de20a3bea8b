package so.ofo.labofo.utils.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvevel.pandora.PandoraModule;

/**
 * Values the journey home keeps for the current journey (such as the "spot1702" map mode). reset()
 * drops them all when the journey starts over.
 */
public final class Preferences {

    private static final String FILE = "journey_preferences";

    private Preferences() {
    }

    private static SharedPreferences store() {
        return PandoraModule.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInteger(String key, int def) {
        return store().getInt(key, def);
    }

    public static void putInteger(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public static void reset() {
        store().edit().clear().apply();
    }
}
