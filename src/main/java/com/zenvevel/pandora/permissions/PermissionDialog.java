/*
 * Shows a non-cancelable alert telling the user that a permission is missing. The alert has an
 * exit button and, unless RomUtil.isOppo() is true, a button that opens the app's settings. The
 * four convenience methods all funnel into showPermissionDialog with keepActivity false, so when
 * they are used, pressing either button also finishes the activity. The listeners passed in are
 * called from the button handlers themselves, after the dialog has been dismissed.
 */
package com.zenvevel.pandora.permissions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.utils.RomUtil;

public class PermissionDialog {
    /**
     * 权限被拒绝时,出现的对话框
     *  @param activity activity。
     * @param resId 权限名称的字符串资源
     * @param dismissListener 点击退出按钮时的回调
     */
    public static void showDialogForResId(Activity activity, int resId,
                                          DialogInterface.OnDismissListener dismissListener) {
        // The name is resolved through PandoraModule's context rather than the activity before it
        // is formatted into the message.
        String permission = PandoraModule.getContext().getString(resId);
        showPermissionDialog(activity, permission, dismissListener, null, false);
    }

    /**
     * 权限被拒绝时,出现的对话框
     *  @param activity   activity。
     * @param permission 权限名称。
     */
    public static void showDialog(Activity activity, String permission) {
        showPermissionDialog(activity, permission, null, null, false);
    }

    /**
     * 权限被拒绝时,出现的对话框
     *  @param activity   activity。
     * @param permission 权限名称。
     * @param dismissListener 点击退出按钮时的回调
     */
    public static void showDialogWithDismissListener(Activity activity, String permission, DialogInterface.OnDismissListener dismissListener) {
        showPermissionDialog(activity, permission, dismissListener, null, false);
    }

    /**
     * 权限被拒绝时,出现的对话框
     *  @param activity   activity。
     * @param permission 权限名称。
     * @param clickListener 点击确定，前往设置界面的监听
     */
    public static void showDialogWithClickListener(Activity activity, String permission, DialogInterface.OnClickListener clickListener) {
        showPermissionDialog(activity, permission, null, clickListener, false);
    }


    /**
     * 权限被拒绝时,出现的对话框，OPPO手机上不显示前往设置的按钮。
     *  @param activity   activity。
     * @param permission 权限名称。
     * @param dismissListener 点击退出按钮时的回调
     * @param clickListener 点击确定，前往设置界面的监听
     * @param keepActivity 为true时点击按钮后不finish activity。
     */
    public static void showPermissionDialog(final Activity activity, String permission,
                                            final DialogInterface.OnDismissListener dismissListener,
                                            final DialogInterface.OnClickListener clickListener,
                                            final boolean keepActivity) {
        // The same device check picks one of two message resources, each formatted with the
        // permission name, and further down decides whether the settings button is added.
        @SuppressLint("StringFormatMatches") final String message =
                RomUtil.isOppo() ? activity.getString(R.string.ofo_oppo_has_no_privilege, permission) : activity.getString(R.string.ofo_has_no_privilege, permission);


        // When the activity is already finishing, nothing is shown and no listener ever fires.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.friendly_reminder);
            builder.setMessage(message);
            // A non-cancelable dialog can only be closed through the buttons, so the listener and
            // finish logic below always run when it closes.
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // dismissListener is never registered as the dialog's OnDismissListener; it is
                    // called directly and only from this button, so the settings button never
                    // triggers it.
                    dialog.dismiss();
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                    // The activity is finished after the dialog is dismissed and the callback has
                    // run, unless the caller asked to keep it.
                    if (!keepActivity) {
                        activity.finish();
                    }
                }
            });

            if (!RomUtil.isOppo()) {
                builder.setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // App settings are opened first, then the dialog is dismissed and
                        // clickListener receives the same dialog and which values.
                        new com.zenvevel.pandora.utils.android.PermissionUtil(activity).openAppSettings();
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(dialog, which);
                        }
                        if (!keepActivity) {
                            activity.finish();
                        }
                    }
                });
            }
            builder.create();
            builder.show();
        }
    }

}
