/*
 * Small UI helpers built on an Activity or the module context: hiding the soft keyboard, showing a
 * one-button message dialog, finding the Activity behind a wrapped Context, and showing non-empty
 * toasts through ToastManager.
 */
package com.zenvevel.pandora.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;

public class WindowUtils {
    /**
     * hide KeyBoard
     */
    public static void hideKeyboard(Activity activity) {
        // The keyboard is hidden through the focused view's window token. With no focused view,
        // nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * show Message Dialog
     */
    public static void showMessageDialog(@NonNull Activity activity, @NonNull String message, @Nullable String nagativeString, @Nullable DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(message);
        // With a null click listener the button still closes the dialog, which then reaches
        // dismissListener.
        dialog.setNegativeButton(nagativeString, null);
        dialog.setOnDismissListener(dismissListener);
        dialog.create().show();
    }

    public static void showMessageDialog(@NonNull Activity activity, @NonNull String message, @Nullable DialogInterface.OnDismissListener dismissListener) {
        // The single button is labelled with R.string.back.
        showMessageDialog(activity, message, activity.getString(R.string.back), dismissListener);
    }

    @Nullable
    public static Activity findActivity(@NonNull Context context) {
        // Walks down the getBaseContext links. Activity is itself a ContextWrapper, so it is
        // caught before being unwrapped, and a chain that ends in a non-wrapper context gives
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void showToast(@NonNull String message) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(message)) {
            ToastManager.show(message);
        }
    }

    public static void showToast(@StringRes int message) {
        // The resource is resolved through the module-wide context, not an Activity's.
        showToast(PandoraModule.getContext().getString(message));
    }
}
