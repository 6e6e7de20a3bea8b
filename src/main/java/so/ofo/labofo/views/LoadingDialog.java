/*
 * Wraps a full-screen AlertDialog that shows a message and an optional GPS positioning hint.
 * Callers choose a mode before showing it. waitForGps makes the dialog cancelable and routes its
 * dismissal to a callback. showXhrWait, build, init and waitForMessage make it non-cancelable and
 * detach that callback. showWithHint reveals the hint three seconds after showing, and
 * updateGpsStatus rewrites the hint with satellite counts.
 */
package so.ofo.labofo.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.pandora.utils.DebugMode;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;

@Deprecated
public class LoadingDialog implements DialogInterface.OnDismissListener {

    public interface onDialogDismissListener {
        void onDialogDismissed();
    }

    private final AlertDialog dialog;
    private final Handler handler;
    private final LinearLayout loadingLayout;
    private final TextView messageText;
    private final TextView positioningHint;
    /**
     * Called from onDismiss only while this object is the dialog's dismiss listener, which the
     * wait-message modes undo.
     */
    private onDialogDismissListener dismissListener;

    /**
     * Posted by showWithHint, and removed by showImmediately and onDismiss.
     */
    private final Runnable showHintRunnable = new Runnable() {
        @Override
        public void run() {
            positioningHint.setVisibility(View.VISIBLE);
        }
    };

    public LoadingDialog(@NonNull Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_FullScreenDialog);
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.fragment_loading_dialog, null);
        messageText = (TextView) dialogLayout.findViewById(R.id.loading_dialog_text);
        positioningHint = (TextView) dialogLayout.findViewById(R.id.positioning_hint);
        loadingLayout = (LinearLayout)dialogLayout.findViewById(R.id.ll_loading);
        // The debug text stays hidden unless debug mode is on when the dialog is built.
        if (DebugMode.getInstance().isDebugEnabled()) {
            TextView debugText = (TextView) dialogLayout.findViewById(R.id.loading_dialog_debug_text);
            debugText.setVisibility(View.VISIBLE);
        }

        builder.setView(dialogLayout);
        dialog = builder.create();
        dialog.setOnDismissListener(this);
        // A touch outside never closes it; the back key closes it only while it is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        // Created on the constructing thread, so the hint runnable runs on that thread's looper.
        handler = new Handler();
    }

    public LoadingDialog waitForGps(onDialogDismissListener dismissListener) {
        setMessageText(R.string.apicycle_wait_gps);
        dialog.setCancelable(true);
        this.dismissListener = dismissListener;
        // Attaches this object as the dismiss listener again, undoing an earlier applyWaitMessage.
        this.dialog.setOnDismissListener(this);
        return this;
    }

    public void showWithHint() {
        // Removing first keeps one pending hint across repeated calls, shown 3 seconds after the
        // latest call.
        handler.removeCallbacks(showHintRunnable);
        handler.postDelayed(showHintRunnable, 3000);
        dialog.show();
    }

    public LoadingDialog showXhrWait() {
        applyWaitMessage(R.string.apicycle_wait_xhr);
        return this;
    }

    private void applyWaitMessage(int resId) {
        setMessageText(resId);
        // Hides the hint again if an earlier GPS wait revealed it.
        positioningHint.setVisibility(View.GONE);
        dialog.setCancelable(false);
        // With no dismiss listener onDismiss is skipped, so neither dismissListener nor the
        // handler cleanup runs on dismissal.
        dialog.setOnDismissListener(null);
    }

    /**
     * Sets the dialog up as the plain "please wait" dialog of a request; show it with show().
     */
    public LoadingDialog build() {
        return showXhrWait();
    }

    public LoadingDialog init() {
        return build();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void dismiss() {
        dismissDialog();
    }

    public LoadingDialog waitForMessage(int messageRes) {
        applyWaitMessage(messageRes);
        return this;
    }

    public void showImmediately() {
        // Cancels a pending hint from an earlier showWithHint; a hint already visible stays
        // visible.
        handler.removeCallbacks(showHintRunnable);
        dialog.show();
    }

    public void setTransparentBackground(boolean transparentBackground) {
        if (transparentBackground) {
            loadingLayout.setBackgroundResource(R.drawable.trans_white_bg);
        } else {
            loadingLayout.setBackgroundResource(R.color.transparent);
        }
    }

    public void show() {
        dialog.show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void dismissDialog() {
        // The guard makes dismissing a dialog that is not showing do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Takes effect only while this object is the dialog's dismiss listener.
     */
    public void setDismissListener(onDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void setMessageText(int resId) {
        messageText.setText(resId);
    }

    public void updateGpsStatus(int numFixSatelite, int numSatelite) {
        // Zero fixed satellites gets its own message; otherwise both counts, such as 3 and 9, fill
        // the format string.
        if (numFixSatelite == 0) {
            positioningHint.setText(R.string.gps_no_satelite_yet);
        } else {
            final String text = OfoApp.getAppContext().getString(R.string.gps_satelite_update, numFixSatelite,
                    numSatelite);
            positioningHint.setText(text);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDialogDismissed();
        }
        // Drops any pending hint so it cannot fire after the dialog is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }
}
