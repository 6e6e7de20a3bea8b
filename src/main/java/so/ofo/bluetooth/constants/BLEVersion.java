/*
 * Lists the four supported version strings and checks a reported version against them after
 * cutting it down to its first two parts.
 */
package so.ofo.bluetooth.constants;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙版本定义和管理
 */
public class BLEVersion {
    // 定义本机支持的版本
    public static final String VERSION_1 = "1.0";
    public static final String VERSION_2 = "2.0";
    public static final String VERSION_3 = "3.0";
    public static final String VERSION_4 = "4.0";

    /**
     * Public and mutable; the static block fills it in order from 1.0 to 4.0, and contains
     * compares with String.equals.
     */
    public static final List<String> SUPPORTED_VERSIONS = new ArrayList<>();

    static {
        SUPPORTED_VERSIONS.add(VERSION_1);
        SUPPORTED_VERSIONS.add(VERSION_2);
        SUPPORTED_VERSIONS.add(VERSION_3);
        SUPPORTED_VERSIONS.add(VERSION_4);
    }

    /**
     * Normalizes first, so 3.0.7 matches 3.0, but 3 or 3.00 do not; a null version stays null and
     * is not found.
     */
    public static boolean isSupported(String version) {
        String formattedVersion = normalizeVersion(version);
        return SUPPORTED_VERSIONS.contains(formattedVersion);
    }

    // 截取到第二个点之前，例如 1.0.3 -> 1.0
    public static String normalizeVersion(String version) {
        String result = version;
        if (!TextUtils.isEmpty(version)) {
            int first = version.indexOf(".");
            int second = version.indexOf(".", first + 1);
            // With no second dot the input is kept whole: 1.0 stays 1.0 and 4 stays 4, while 4.0.
            // becomes 4.0.
            if (second > 0) {
                result = version.substring(0, second);
            }
        }
        return result;
    }

    public static boolean isVersionFour(String bluetoothVersion) {
        return VERSION_4.equals(normalizeVersion(bluetoothVersion));
    }

}
