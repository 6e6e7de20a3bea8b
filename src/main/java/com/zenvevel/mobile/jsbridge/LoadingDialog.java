/*
 * Wraps an AlertDialog built from the loading_dialog layout, which shows a message and passes
 * dismiss events to an optional listener. The constructor builds the dialog and registers this
 * object as its dismiss listener. useLoadingMessage then sets the loading text and makes the
 * dialog non-cancelable, and show, dismiss and isShowing all act on that same dialog.
 */
package com.zenvevel.mobile.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Screen loading dialog base on {@link AlertDialog}
 */
public class LoadingDialog implements DialogInterface.OnDismissListener {

  private final AlertDialog dialog;
  private final TextView messageView;
  private onDialogDismissListener dismissListener;

  public LoadingDialog(@NonNull Activity context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppTheme_FullScreenDialog);

    @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
    messageView = (TextView) view.findViewById(R.id.loading_dialog_text);

    builder.setView(view);
    dialog = builder.create();

    // Registering this object lets onDismiss pass every dismissal, however it is triggered, on to
    // dismissListener.
    dialog.setOnDismissListener(this);
    // Touching outside the dialog does not close it.
    dialog.setCanceledOnTouchOutside(false);
  }

  public LoadingDialog useLoadingMessage() {
    applyLoadingState(R.string.loading);

    return this;
  }

  private void applyLoadingState(int resId) {
    setMessageText(resId);

    // The back key cannot cancel the dialog either, so it closes only when code calls dismiss.
    dialog.setCancelable(false);
    // Loading mode keeps this listener attached, so dismissListener is notified on dismiss.
    dialog.setOnDismissListener(this);
  }

  public void show() {
    dialog.show();
  }

  public AlertDialog getDialog() {
    return dialog;
  }

  public void dismiss() {
    // Skips the dismiss call when the dialog is not showing, so repeated calls do nothing.
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void setDismissListener(onDialogDismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  private void setMessageText(int resId) {
    messageView.setText(resId);
  }

  /**
   * The dialog argument is ignored, and a null listener means dismissals go unreported.
   */
  @Override public void onDismiss(DialogInterface dialog) {
    if (dismissListener != null) {
      dismissListener.onDismissed();
    }
  }

  public boolean isShowing() {
    return dialog.isShowing();
  }

  public interface onDialogDismissListener {
    void onDismissed();
  }
}
