/*
 * Shows a spinner and a message in an AlertDialog built in code. The message is stored in a field
 * before show adds the fragment, saved in the instance state and read back when the dialog is
 * rebuilt. All the show variants route to the overridden show, and both dismiss variants end in
 * dismissAllowingStateLoss.
 */
package so.ofo.labofo.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Please wait" dialog of a running request: a spinner with a message. Shown through a
 * FragmentManager, so it survives rotation and is gone with its activity.
 */
public class LoadingDialog extends DialogFragment {

    private static final String TAG = LoadingDialog.class.getName();

    private static final String KEY_MESSAGE = "message";

    private String message;

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation the field starts out null, so the message is taken from the bundle that
        // onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(KEY_MESSAGE);
        }
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // This is 24 dp in pixels: at density 2.0 it is 48 px, and the text gets half of that as
        // its left padding.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(getActivity()));
        TextView text = new TextView(getActivity());
        text.setPadding(padding / 2, 0, 0, 0);
        text.setText(message);
        content.addView(text);
        return new AlertDialog.Builder(getActivity()).setView(content).create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MESSAGE, message);
    }

    /**
     * Shows the dialog with the given message; the second argument is the message, not a tag.
     */
    @Override
    public void show(FragmentManager manager, String message) {
        this.message = message;
        // An instance that is already added is not added a second time. Its message field still
        // changes, but the TextView built in onCreateDialog keeps the text it had.
        if (isAdded()) {
            return;
        }
        // commitAllowingStateLoss goes through even after the activity has saved its state, where
        // a plain commit would throw.
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public void showWithMessage(FragmentManager manager, String message) {
        show(manager, message);
    }

    public void showMessage(FragmentManager manager, String message) {
        show(manager, message);
    }

    public void showLoading(FragmentManager manager) {
        show(manager, null);
    }

    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    public void hide() {
        dismissLoading();
    }

    public void dismissLoading() {
        // A null fragment manager means the fragment is not attached, so there is no dialog to
        // dismiss.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
