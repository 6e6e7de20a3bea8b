/*
 * Holds one WindowManager and adds and removes floating views through it, printing rather than
 * throwing any failure. It also builds translucent, top-aligned layout params whose window type
 * depends on the Android version and on the device check in isXiaomi.
 */
package com.zenvevel.ofopush.notification;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenvevel.pandora.PandoraModule;

public class NotifyManager {
    /**
     * Fetched once when the class loads, so PandoraModule.getContext() must already return a
     * context by then.
     */
    private static WindowManager windowManager = (WindowManager) PandoraModule.getContext().getSystemService(Context.WINDOW_SERVICE);
    public static void addView(final View view, final ViewGroup.LayoutParams params) {
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeView(View view) {
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.format = PixelFormat.TRANSLUCENT;
        p.flags = 17224;
        p.gravity=Gravity.TOP;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // KITKAT is API 19 and N is API 24, so API 18 gives TYPE_PHONE, API 19 to 24 give
            // TYPE_TOAST, and API 25 and above give TYPE_PHONE.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                p.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                p.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }else {
            p.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Overrides the version choice: on any device matched by isXiaomi the type is TYPE_TOAST.
        if(isXiaomi()){
            p.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        return p;
    }

    private static boolean isXiaomi() {
        // The manufacturer check ignores case, but the model prefix "MI" must match
        // case-sensitively.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ||
                (!TextUtils.isEmpty(Build.MODEL)
                        &&Build.MODEL.startsWith("MI"));
    }
}
