package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;

/**
 * Real-name check tip: shows the server's nameCheckStr; its button sends the user to edit the name.
 * The one-text, one-button NicknameSensitiveDialog does the showing.
 */
public class NameCheckDialog extends NicknameSensitiveDialog {

    public static NameCheckDialog getInstance() {
        return new NameCheckDialog();
    }

    public void show(FragmentManager manager, String message, final NameCheckCallback callback) {
        showWithMessage(manager, message, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                callback.openProfileForNameModify();
            }
        });
    }

    public interface NameCheckCallback {

        void onInputConfirmed(String content);

        void openProfileForNameModify();
    }
}
