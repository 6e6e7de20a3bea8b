/*
 * Reads the stored flag "key_is_change_theme", which defaults to false when it was never written.
 */
package so.ofo.labofo.utils;

import com.zenvevel.pandora.storage.OfoCommonStorage;

public class ThemeUtils {

    /**
     * @return 判断是否切换过主题
     */
    public static boolean isThemeChanged() {
        return OfoCommonStorage.getInstance().getBoolean("key_is_change_theme", false);

    }
}
