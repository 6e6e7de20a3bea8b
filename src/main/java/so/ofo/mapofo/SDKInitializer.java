/*
 * Starts the Baidu map SDK by reflection, so this class has no compile-time link to that SDK.
 */
package so.ofo.mapofo;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvevel.map.common.ConfigableConst;

public class SDKInitializer {

    /** 通过反射初始化百度地图 SDK */
    public static void initBaiduMap(Context context) {
        if (ConfigableConst.currentMode == 0) {

        }

        // Invokes the static initialize(Context) with the application context; any Throwable, such
        // as a missing class, is caught and printed.
        try {
            Class.forName("com.baidu.mapapi.SDKInitializer").getMethod("initialize", Context.class)
                    .invoke(null, context.getApplicationContext());
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
