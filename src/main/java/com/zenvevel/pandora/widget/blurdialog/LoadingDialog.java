/*
 * Shows a spinner dialog that the user cannot cancel, optionally with a message, as a
 * DialogFragment that adds itself to a FragmentManager. showLoading records the message and
 * commits the add. The addPending flag set there is cleared in onAttach, and together with
 * isAdded() it keeps repeated calls from adding the fragment twice. The message and the background
 * flag are read in onCreateDialog, so they must be set before the dialog is built. dismiss only
 * acts while the fragment is added.
 */
package com.zenvevel.pandora.widget.blurdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The blocking "please wait" dialog shown while a request runs: a spinner with an optional message,
 * on a dimmed (or, with whetherShowWhiteBackground(true), white) background. The fragment it is
 * attached to is only remembered so the dialog is not shown for a fragment that is gone.
 */
public class LoadingDialog extends DialogFragment {

    private static final String TAG = "LoadingDialog";

    private String message;
    private boolean whiteBackground;
    private Fragment attachedFragment;
    /**
     * True from the commit in showLoading until onAttach runs; it covers the gap when the
     * transaction is queued but isAdded() is still false.
     */
    private boolean addPending;

    public static LoadingDialog newInstance() {
        LoadingDialog dialog = new LoadingDialog();
        // Back presses and taps outside the dialog do not close it, so only dismiss() ends the
        // loading state.
        dialog.setCancelable(false);
        return dialog;
    }

    public void setAttachedFragment(Fragment fragment) {
        this.attachedFragment = fragment;
    }

    public void whetherShowWhiteBackground(boolean white) {
        this.whiteBackground = white;
        // Before the dialog exists only the field is stored, and onCreateDialog applies it later.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(white ? Color.WHITE : Color.TRANSPARENT));
        }
    }

    public void showLoading(FragmentManager manager) {
        showLoading(manager, null);
    }

    public void showLoading(FragmentManager manager, String message) {
        // Stored even when the method returns early, but it is read only when the dialog is built,
        // so a dialog already on screen keeps its old text.
        this.message = message;
        // Skips when there is no manager, when the fragment is added or pending, or when the
        // remembered fragment is detached.
        if (manager == null || isAdded() || addPending || (attachedFragment != null && attachedFragment.isDetached())) {
            return;
        }
        addPending = true;
        // commitAllowingStateLoss does not throw if the host's state has already been saved.
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        addPending = false;
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss is used only when the fragment is added, so dismissing a dialog
        // that was never shown does nothing.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(getActivity()));
        // A null or empty message gives a dialog with only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(getActivity());
            text.setText(message);
            content.addView(text);
        }
        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(whiteBackground ? Color.WHITE : Color.TRANSPARENT));
        }
        return dialog;
    }
}
