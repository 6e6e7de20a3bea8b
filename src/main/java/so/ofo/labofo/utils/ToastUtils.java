package so.ofo.labofo.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Messages shown as a dialog with one button, for the legacy screens; plain toasts go through
 * com.zenvevel.pandora.utils.ToastManager.
 */
public class ToastUtils {

    /** Shows message with an OK button; listener runs when the dialog goes, however it goes. */
    public static void showDialog(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        showDialog(activity, message, activity.getString(android.R.string.ok), listener);
    }

    /** Shows message with one button labelled button; listener runs when the dialog goes. */
    public static void showDialog(Activity activity, String message, String button,
                                  DialogInterface.OnDismissListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(button, null)
                .create();
        dialog.setOnDismissListener(listener);
        dialog.show();
    }
}
