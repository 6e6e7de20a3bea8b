/*
 * Hides or shows the soft keyboard through InputMethodManager.
 */
package com.zenvevel.pandora.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context) {
        // Only an Activity has a window to take a token from, so other contexts are ignored.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            // Setting the window to always-hidden keeps the keyboard from reopening when the
            // window regains focus, beyond the one-time hide above.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        }
    }

    /**
     * 显示软键盘
     */
    public static void showKeyboard(Context context, View view) {
        if (context != null) {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 requests a show without SHOW_IMPLICIT or SHOW_FORCED, and a missing
            // InputMethodManager makes the call a no-op.
            if (inputManager != null)
                inputManager.showSoftInput(view, 0);
        }
    }
}
