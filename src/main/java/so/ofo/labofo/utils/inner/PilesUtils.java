/*
 * Builds the scan page URL with query parameters for the tutorial count, Bluetooth state and lock
 * status. It switches to the lock variant of the URL once the skip-tutorial preference is set.
 */
package so.ofo.labofo.utils.inner;

import android.bluetooth.BluetoothAdapter;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.PreferencesManager;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Static;

public class PilesUtils {

    public static String buildScanUrl(int lockType, String isFromPile) {
        // 新手引导
        String scanUrl = PandoraModule.getContext().getString(R.string.url_scan_carno);

        if (PreferencesManager.getInstance().getBoolean("isSkipTutorial")) {
            scanUrl = PandoraModule.getContext().getString(R.string.url_scan_carno_lock);
        } else {
            // Each call made before the tutorial is skipped increments the stored count.
            int count = PreferencesManager.getInstance().getInt("pile_tutorial_count");
            PreferencesManager.getInstance().put("pile_tutorial_count", count + 1);
        }

        scanUrl = Static.getOrderUrl(scanUrl);
        scanUrl = scanUrl.concat("&pileTutorialCount=" + PreferencesManager.getInstance().getInt("pile_tutorial_count"));
        // isFromPile is appended directly after the lock type digits, e.g. 2 and "&x=1" give
        // "lockStatus=2&x=1", so it must carry its own separator.
        scanUrl = scanUrl +
                "&bluetooth=" + (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled() ? 1 : 0) +
                "&lockStatus=" + lockType + isFromPile;
        return scanUrl;
    }

}
