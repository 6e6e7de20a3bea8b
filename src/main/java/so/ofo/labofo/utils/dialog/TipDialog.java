/*
 * The setters chain and fill fields that onCreateDialog reads when it builds a plain Dialog with a
 * centered vertical column. The setters must run before show, or the built views miss their
 * values. show records both listeners and adds the fragment under a fixed tag.
 */
package so.ofo.labofo.utils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.pandora.common.OnDismissListener;

/**
 * A small tip window: an image, a message and one button. The button's click listener decides
 * what happens (usually dismissDialog()); the dismiss listener hears every dismissal.
 */
public class TipDialog extends DialogFragment {

    private static final String TAG = "TipDialog";

    private Drawable image;
    private CharSequence message;
    private CharSequence buttonText;
    private View.OnClickListener buttonListener;
    /**
     * This listener is called from onDismiss with this fragment, whether dismissDialog or a back
     * press closed the dialog.
     */
    private OnDismissListener dismissListener;

    public static TipDialog newInstance() {
        return new TipDialog();
    }

    public TipDialog setImage(Drawable image) {
        this.image = image;
        return this;
    }

    public TipDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public TipDialog setButtonText(CharSequence buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public void show(FragmentManager manager, View.OnClickListener buttonListener, OnDismissListener dismissListener) {
        this.buttonListener = buttonListener;
        this.dismissListener = dismissListener;
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        // Only an added fragment is dismissed, so calling this before show, or a second time, does
        // nothing.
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
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // With a null image, no ImageView is added, so the column holds only the text and the
        // button.
        if (image != null) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageDrawable(image);
            content.addView(imageView);
        }
        TextView text = new TextView(getActivity());
        text.setText(message);
        content.addView(text);
        Button button = new Button(getActivity());
        button.setText(buttonText);
        // A null listener leaves the button with no action. The dialog then closes only through a
        // back press or a call to dismissDialog.
        button.setOnClickListener(buttonListener);
        content.addView(button);
        dialog.setContentView(content);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super starts removing the fragment before the dismiss listener runs.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }
}
