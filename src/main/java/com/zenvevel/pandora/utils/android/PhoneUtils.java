/*
 * Phone-related Activity helpers. One places a call once the needed permissions are granted and
 * reports the outcome through an RxJava Single. The other makes the status bar transparent with
 * dark icons.
 */
package com.zenvevel.pandora.utils.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenvevel.pandora.network.exception.NoPermissionException;
import com.zenvevel.pandora.permissions.RxPermissions;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.List;

public class PhoneUtils {

    public static Single<Boolean> makeCall(final Activity activity, final String phoneNumber) {
        // Nothing happens until the Single is subscribed. The permission results are gathered into
        // one list before the call is attempted.
        return new RxPermissions(activity).request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)
                .toList()
                .map(new Function<List<Boolean>, Boolean>() {
                    // The lint warning is suppressed because the grants are checked in the loop
                    // below before ACTION_CALL is started.
                    @SuppressLint("MissingPermission")
                    @Override
                    public Boolean apply(List<Boolean> permissionList) throws Exception {
                        for (Boolean permission : permissionList) {
                            // Any denied permission fails the Single with NoPermissionException,
                            // and no call is made.
                            if (!permission) {
                                throw new NoPermissionException("have no permission!");
                            }
                        }

                        Intent phone = new Intent(Intent.ACTION_CALL);
                        // phoneNumber is used directly as the intent data, so it must already be a
                        // URI such as "tel:" followed by the number.
                        phone.setData(Uri.parse(phoneNumber));
                        activity.startActivity(phone);
                        return true;
                    }
                });
    }
    public static void setTransparentStatusBar(Activity activity) {
        // Status bar colouring needs API 21; on older versions the window is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Content is laid out behind the status bar, and the light flag asks for dark icons,
            // which take effect from API 23.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // This flag is needed for setStatusBarColor to paint the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color .TRANSPARENT);
        }
    }

}
