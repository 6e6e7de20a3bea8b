package so.ofo.labofo.hotfix.tinker;

import android.content.Context;

import com.zenvevel.config.tinker.TinkerManager;

/**
 * Rolls back the Tinker patch the patch check marked (TinkerPatchUtils.ROLLBACK_KEY): the installed
 * patch is cleaned, so the next start runs the base app.
 */
public class TinkerRollback {

    public static void rollback(Context context) {
        TinkerManager.cleanPatch(context);
    }
}
