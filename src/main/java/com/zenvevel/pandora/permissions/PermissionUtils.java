/*
 * Offers two helpers. runWithPermission asks through RxPermissions and runs a command when the
 * permission is granted. checkPermission adds a second check on top of the runtime permission: it
 * consults AppOpsManager for location, contacts and camera, and for the camera it also opens the
 * device. checkPermission maps the permission string to a local code and then dispatches on it.
 * Storage and any permission not listed report true, and checkAppOp counts API 19 and below, as
 * well as lookup errors, as allowed.
 */
package com.zenvevel.pandora.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Binder;
import android.os.Build;

import io.reactivex.functions.Consumer;

public class PermissionUtils {

    /**
     * Runs the command once the user has granted the permission (asking for it when needed); a
     * refusal runs nothing.
     */
    public static void runWithPermission(Activity activity, String permission, final Runnable command) {
        // Each call builds a new RxPermissions for the activity, and only a true emission from the
        // request runs the command.
        new RxPermissions(activity).request(permission).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    command.run();
                }
            }
        });
    }

    /**
     * 检测权限是否有打开
     * @param context Context
     * @param permission 权限名称
     * @return true 打开，false 没有打开或者没有该权限；context为null时返回false
     *         Android 4.4及以下不做AppOps检查
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkPermission(Context context, String permission) {
        // Starts as true, so storage and any permission not matched below report as granted.
        boolean result = true;
        if (context == null) {
            return false;
        }
        // Maps the permission to a local code first; for example, CAMERA becomes 4, which
        // dispatches to checkCamera. Switching on a String requires permission to be non-null.
        int checkType = -1;
        switch (permission) {
            case android.Manifest.permission.ACCESS_FINE_LOCATION:
                checkType = 1;
                break;
            case android.Manifest.permission.ACCESS_COARSE_LOCATION:
                checkType = 0;
                break;
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                checkType = 2;
                break;
            case android.Manifest.permission.READ_CONTACTS:
                checkType = 3;
                break;
            case android.Manifest.permission.CAMERA:
                checkType = 4;
                break;
            default:
                break;
        }
        switch (checkType) {
            case 0:
                if (!checkCoarseLocation(context)) {
                    result = false;
                }
                break;
            case 1:
                if (!checkFineLocation(context)) {
                    result = false;
                }
                break;
            case 2:
                // 存储权限不做额外检查
                break;
            case 3:
                if (!checkAppOp(context, AppOpsManager.OPSTR_READ_CONTACTS)) {
                    result = false;
                }
                break;
            case 4:
                if (!checkCamera(context)) {
                    result = false;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns true only if the app op allows the camera and the camera then opens and accepts a
     * round trip of its own parameters. Any exception gives false.
     */
    private static boolean checkCamera(Context context) {
        boolean canUseCamera = false;
        try {
            boolean canUseInRom = checkAppOp(context, AppOpsManager.OPSTR_CAMERA);
            if (canUseInRom) {
                Camera mCamera = null;
                try {
                    // On a device with no back-facing camera, Camera.open() returns null, and the
                    // next call ends in the catch block, reporting false.
                    mCamera = Camera.open();
                    mCamera.setParameters(mCamera.getParameters());
                    mCamera.stopPreview();
                    // The camera is released on success, and in the catch block when it was
                    // opened, so the probe leaves it free for real use.
                    mCamera.release();
                    mCamera = null;
                    canUseCamera = true;
                } catch (Exception ignored) {
                    if (mCamera != null) {
                        mCamera.release();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return canUseCamera;
    }

    /**
     * The result is checkAppOp's answer for fine location; an exception escaping that call counts
     * as false.
     */
    private static boolean checkFineLocation(Context context) {
        boolean canUseGps = false;
        try {
            boolean canUseInRom = checkAppOp(context, AppOpsManager.OPSTR_FINE_LOCATION);
            if (canUseInRom) {
                canUseGps = true;
            }
        } catch (Exception ignored) {
        }
        return canUseGps;
    }

    /**
     * Same as checkFineLocation, but for coarse location.
     */
    private static boolean checkCoarseLocation(Context context) {
        boolean canUseGps = false;
        try {
            boolean canUseInRom = checkAppOp(context, AppOpsManager.OPSTR_COARSE_LOCATION);
            if (canUseInRom) {
                canUseGps = true;
            }
        } catch (Exception ignored) {
        }
        return canUseGps;
    }


    /**
     * 检测对应操作权限是否开启，检查出错时视为开启
     *
     * @param context Context
     * @param op Operation 针对相机，位置，联系人权限相关的判断
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(Context context, String op) {
        boolean canUse = true;
        // On API 19 and below, the op is not consulted and canUse stays true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // If the lookup throws, opMode stays MODE_ALLOWED, so an error counts as granted.
            int opMode = AppOpsManager.MODE_ALLOWED;
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                String opPkgName = context.getPackageName();
                // Outside an incoming binder call, this returns the app's own uid.
                int uid = Binder.getCallingUid();
                opMode = appOpsManager.checkOp(op, uid, opPkgName);
            } catch (Exception ignored) {
            }
            // Any mode other than MODE_ALLOWED, such as MODE_IGNORED or MODE_ERRORED, counts as
            // not granted.
            if (opMode != AppOpsManager.MODE_ALLOWED) {
                canUse = false;
            }

        }
        return canUse;
    }
}
