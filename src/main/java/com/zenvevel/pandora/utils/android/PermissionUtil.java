/*
 * Checks runtime permissions and sends the user to a settings screen to grant them. An instance
 * binds to an Activity, given directly or taken from a Fragment, for its checks and the
 * app-details screen. Static members check without an instance and open a MIUI permission editor
 * with a fallback. They also show a non-cancelable dialog whose positive button picks between the
 * MIUI and standard settings routes.
 */
package com.zenvevel.pandora.utils.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.zenvevel.pandora.R;

public class PermissionUtil {

    private Activity activity;
    private Fragment fragment;

    public PermissionUtil(@NonNull Activity activity) {
        this.activity = activity;
    }

    public PermissionUtil(@NonNull Fragment fragment) {
        this.fragment = fragment;
        // The Fragment must already be attached, since its Activity is taken once here and used by
        // the instance checks and openAppSettings.
        this.activity = fragment.getActivity();
    }

    public boolean hasAllPermissions(@NonNull String... permissions) {
        // An empty list of permissions counts as all granted.
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasAllPermissions(Activity activity, @NonNull String... permissions) {
        for (String permission : permissions) {
            // Follows the same rule as the instance method, but on the given Activity; no
            // permissions means true.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    private boolean isPermissionGranted(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the details screen at this app.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * An empty result array returns false, so a cancelled request is not taken as granted.
     */
    public boolean isAllGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) return false;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static class SetMiuiPermission {
        public static boolean openMiuiPermissionSettings(@NonNull Context context) {
            boolean isMiuiRom = isMiuiRom();
            if (isMiuiRom) {
                // On MIUI the vendor permission editor is tried first. If that activity does not
                // exist, the standard app-details screen opens instead.
                try {
                    Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    localIntent.putExtra("extra_pkgname", context.getPackageName());
                    context.startActivity(localIntent);
                } catch (ActivityNotFoundException e) { // 设置
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                }
            }
            // Returns whether the ROM is MIUI, not whether a screen opened. Off MIUI nothing is
            // started.
            return isMiuiRom;
        }

        public static boolean isMiuiRom() {
            return RomDetect.isMiui.get();
        }
    }

    public static class SystemPermissionDialog {

        public static void showPermissionDialog(final boolean isMiui, final Context context, int negativeText,
                int messageId, final PermissionUtil permissionUtil) {
            // negativeText and messageId are string resource ids. permissionUtil is used only when
            // isMiui is false.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.friendly_reminder);
            builder.setMessage(messageId);
            // Not cancelable, so only the two buttons close it.
            builder.setCancelable(false);
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // MIUI goes to its own editor; any other ROM uses permissionUtil's app-details
                    // screen.
                    if (isMiui) {
                        SetMiuiPermission.openMiuiPermissionSettings(context);
                    } else {
                        permissionUtil.openAppSettings();
                    }
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        }
    }
}
