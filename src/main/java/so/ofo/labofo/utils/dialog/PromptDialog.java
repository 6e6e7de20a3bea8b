/*
 * A one-button AlertDialog. showWithButton stores the message, button text and listener in fields
 * before it adds the fragment, and onCreateDialog reads them. A click dismisses the dialog first
 * and then hands the tapped button view to the listener.
 */
package so.ofo.labofo.utils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import so.ofo.labofo.R;

/**
 * A message with one button. The button closes the dialog and then runs the listener.
 */
public class PromptDialog extends DialogFragment {

    private static final String TAG = PromptDialog.class.getName();

    private String message;
    private String buttonText;
    private View.OnClickListener listener;

    public static PromptDialog newInstance() {
        return new PromptDialog();
    }

    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    /**
     * The button reads "confirm".
     */
    public void showMessage(FragmentManager manager, String message, View.OnClickListener listener) {
        showWithButton(manager, message, null, listener);
    }

    public void showWithButton(FragmentManager manager, String message, String buttonText,
                               View.OnClickListener listener) {
        this.message = message;
        this.buttonText = buttonText;
        this.listener = listener;
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null button text, which is what showMessage passes, falls back to the confirm string
        // resource.
        String text = buttonText != null ? buttonText : getString(R.string.confirm);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The dialog is dismissed before the listener runs, so a listener that
                        // opens another dialog finds this one already closing.
                        dismissAllowingStateLoss();
                        if (listener != null) {
                            // which is BUTTON_POSITIVE here, so getButton returns the Button view
                            // that was tapped.
                            listener.onClick(((AlertDialog) dialogInterface).getButton(which));
                        }
                    }
                })
                .create();
        // Outside touches close the dialog only when setDismissible(true) ran before the dialog
        // was built.
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }
}
