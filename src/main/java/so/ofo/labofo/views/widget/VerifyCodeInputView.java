/*
 * A four-box code entry widget that works with a custom on-screen keyboard. Each text change
 * enables only the box after the last filled one and moves the keyboard there, and focus on any
 * box is routed back to the first empty one, so the boxes fill in order. When all four hold text,
 * the keyboard hides and the listener gets onCodeComplete. The enter and delete keys act through
 * callbacks set in initKeyboard, which must be called before any input arrives because the text
 * and focus handlers use the keyboard it creates.
 */
package so.ofo.labofo.views.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.pandora.widget.view.KeyBoardUtil;
import com.zenvevel.pandora.widget.view.OfoKeyBoardView;

import so.ofo.labofo.R;

/**
 * 验证码输入控件
 */

public class VerifyCodeInputView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, KeyBoardUtil.KeyBoardListener {

    private VerifyCodeListener verifyListener;
    private EditText codeInput1;
    private EditText codeInput2;
    private EditText codeInput3;
    private EditText codeInput4;

    private TextView hintView;

    private KeyBoardUtil keyboard;
    /**
     * True while focus is inside the four boxes, so onFocusAcquired fires once per entry and not
     * on each move between boxes; it is only set when a listener exists.
     */
    private boolean inputFocused = false;

    private int inputMargin;

    /**
     * onCodeIncomplete follows a change that leaves box 1 filled but some box empty,
     * onCodeComplete fires when all four have text, and onCodeSubmit fires on the enter key with
     * all four filled.
     */
    public interface VerifyCodeListener {
        void onCodeIncomplete();

        void onCodeComplete();

        void onCodeSubmit();

        void onFocusAcquired();
    }

    public VerifyCodeInputView(Context context) {
        super(context);
        initViews(context);
    }

    public VerifyCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VerifyCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_verify_code_input, this, true);

        codeInput1 = (EditText) findViewById(R.id.et_code1);
        codeInput2 = (EditText) findViewById(R.id.et_code2);
        codeInput3 = (EditText) findViewById(R.id.et_code3);
        codeInput4 = (EditText) findViewById(R.id.et_code4);
        hintView = (TextView) findViewById(R.id.tv_hint);

        // One watcher and one focus listener serve all four boxes, so the handlers re-read every
        // box instead of only the one that changed.
        codeInput1.addTextChangedListener(this);
        codeInput2.addTextChangedListener(this);
        codeInput3.addTextChangedListener(this);
        codeInput4.addTextChangedListener(this);

        codeInput1.setOnFocusChangeListener(this);
        codeInput2.setOnFocusChangeListener(this);
        codeInput3.setOnFocusChangeListener(this);
        codeInput4.setOnFocusChangeListener(this);
    }

    /**
     * Clearing runs from box 4 back to box 1, and each clear fires onTextChanged. Clearing box 4
     * while boxes 1 to 3 are filled re-enables box 4, and each later clear steps back one box. The
     * last clear leaves all four empty, so no branch runs and the hint shows again.
     */
    public void clearInputs() {
        codeInput4.getText().clear();
        codeInput3.getText().clear();
        codeInput2.getText().clear();
        codeInput1.getText().clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The all-filled case is checked first, so filling the last box hides the keyboard instead
        // of moving on.
        if (!TextUtils.isEmpty(codeInput1.getText())
                && !TextUtils.isEmpty(codeInput2.getText())
                && !TextUtils.isEmpty(codeInput3.getText())
                && !TextUtils.isEmpty(codeInput4.getText())) {
            keyboard.hideKeyboard();
            if (verifyListener != null) {
                verifyListener.onCodeComplete();
            }
        } else {
            updateHintVisibility();

            // Checked from box 3 back to box 1, so the first non-empty box found is the latest
            // filled one, and the box after it becomes the only enabled box; with boxes 1 and 2
            // filled, box 3 is enabled and gets the keyboard.
            if (!TextUtils.isEmpty(codeInput3.getText())) {
                setInputEnable(false);
                codeInput4.setEnabled(true);
                keyboard.showKeyboard(codeInput4);
                if (verifyListener != null) {
                    verifyListener.onCodeIncomplete();
                }
            } else if (!TextUtils.isEmpty(codeInput2.getText())) {
                setInputEnable(false);
                codeInput3.setEnabled(true);
                keyboard.showKeyboard(codeInput3);
                if (verifyListener != null) {
                    verifyListener.onCodeIncomplete();
                }
            } else if (!TextUtils.isEmpty(codeInput1.getText())) {
                setInputEnable(false);
                codeInput2.setEnabled(true);
                keyboard.showKeyboard(codeInput2);
                if (verifyListener != null) {
                    verifyListener.onCodeIncomplete();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Focus is requested on box 4 after every edit; once it arrives there, onFocusChange sends
        // the keyboard to the first empty box.
        codeInput4.requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (verifyListener != null && !inputFocused) {
                inputFocused = true;
                verifyListener.onFocusAcquired();
            }
            // Disable every other box first, then enable only the chosen one. The focused box stays
            // enabled: disabling it would move the focus on to the next box and back here, without end.
            for (EditText input : new EditText[]{codeInput1, codeInput2, codeInput3, codeInput4}) {
                input.setEnabled(input == v);
            }
            // Each case sends the keyboard to the first empty box at or before the focused one and
            // re-enables that box. With focus on box 4 and only box 1 filled, box 2 is enabled and
            // gets the keyboard, while box 4 stays enabled from the loop above.
            switch (v.getId()) {
                case R.id.et_code1:
                    codeInput1.setEnabled(true);
                    keyboard.showKeyboard(codeInput1);
                    break;

                case R.id.et_code2:
                    if (TextUtils.isEmpty(codeInput1.getText())) {
                        codeInput1.setEnabled(true);
                        keyboard.showKeyboard(codeInput1);
                    } else {
                        keyboard.showKeyboard(codeInput2);
                    }
                    break;

                case R.id.et_code3:
                    if (TextUtils.isEmpty(codeInput1.getText())) {
                        codeInput1.setEnabled(true);
                        keyboard.showKeyboard(codeInput1);
                    } else if (TextUtils.isEmpty(codeInput2.getText())) {
                        codeInput2.setEnabled(true);
                        keyboard.showKeyboard(codeInput2);
                    } else {
                        keyboard.showKeyboard(codeInput3);
                    }
                    break;

                case R.id.et_code4:
                    if (TextUtils.isEmpty(codeInput1.getText())) {
                        codeInput1.setEnabled(true);
                        keyboard.showKeyboard(codeInput1);
                    } else if (TextUtils.isEmpty(codeInput2.getText())) {
                        codeInput2.setEnabled(true);
                        keyboard.showKeyboard(codeInput2);
                    } else if (TextUtils.isEmpty(codeInput3.getText())) {
                        codeInput3.setEnabled(true);
                        keyboard.showKeyboard(codeInput3);
                    } else {
                        keyboard.showKeyboard(codeInput4);
                    }
                    break;

            }
        } else if (!codeInput1.isFocused() && !codeInput2.isFocused() && !codeInput3.isFocused()
                && !codeInput4.isFocused()) {
            inputFocused = false;
        }
    }

    public void setInputMargins(int margin) {
        inputMargin = margin;
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) codeInput1.getLayoutParams();
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) codeInput2.getLayoutParams();
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) codeInput3.getLayoutParams();

        // Only boxes 1 to 3 get the right margin, which spaces the boxes apart; box 4 keeps the
        // margin from its layout.
        lp3.rightMargin = lp2.rightMargin = lp1.rightMargin = inputMargin;
    }

    @Override
    public void onKeyBoardShown() {

    }

    @Override
    public void onKeyBoardHidden() {

    }

    public String getVerifyCode() {
        // The box texts are joined in order; an empty box adds nothing, so a partly entered code
        // comes back shorter.
        return codeInput1.getText().toString()
                .concat(codeInput2.getText().toString())
                .concat(codeInput3.getText().toString())
                .concat(codeInput4.getText().toString());
    }

    public void setInputEnable(boolean enable) {
        super.setEnabled(enable);
        codeInput1.setEnabled(enable);
        codeInput2.setEnabled(enable);
        codeInput3.setEnabled(enable);
        codeInput4.setEnabled(enable);
    }

    public void resetInput() {
        setInputEnable(true);
        keyboard.showKeyboard(codeInput4);
        // If box 4 already has focus, no focus event will fire, so the handler is run directly to
        // disable the other boxes and route the keyboard to the first empty one.
        if (codeInput4.isFocused()) {
            onFocusChange(codeInput4, true);
        }
    }

    public void setVerifyListener(VerifyCodeListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public void setHint(String hint) {
        hintView.setText(hint);
        // Refreshing here keeps the rule that the hint shows only while all four boxes are empty.
        updateHintVisibility();
    }

    private void updateHintVisibility() {
        if (TextUtils.isEmpty(codeInput1.getText()) && TextUtils.isEmpty(codeInput2.getText())
                && TextUtils.isEmpty(codeInput3.getText()) && TextUtils.isEmpty(codeInput4.getText())) {
            hintView.setVisibility(VISIBLE);
        } else {
            hintView.setVisibility(GONE);
        }
    }

    public void initKeyboard() {
        Context context = getContext();
        // The context must be an Activity whose layout holds an OfoKeyBoardView with id
        // keyboard_view, and this view is passed as the keyboard's show and hide listener.
        keyboard = new KeyBoardUtil(
                (Activity) getContext(),
                ((OfoKeyBoardView) ((Activity) context).findViewById(R.id.keyboard_view)),
                this
        );
        keyboard.setEnterAction(new Runnable() {
            @Override
            public void run() {
                // Enter submits only when all four boxes are filled and a listener is set.
                if (!TextUtils.isEmpty(codeInput1.getText())
                        && !TextUtils.isEmpty(codeInput2.getText())
                        && !TextUtils.isEmpty(codeInput3.getText())
                        && !TextUtils.isEmpty(codeInput4.getText()) && verifyListener != null) {
                    verifyListener.onCodeSubmit();
                }
            }
        });
        keyboard.setOnDeleteListener(new KeyBoardUtil.OnDeleteListener() {
            @Override
            public boolean onDelete() {
                // Delete clears the last non-empty box, working back from box 4, and the setText
                // fires onTextChanged. With boxes 1 to 3 filled, box 3 is cleared, and because box
                // 2 is still filled, box 3 becomes the enabled box again.
                if (!TextUtils.isEmpty(codeInput4.getText())) {
                    codeInput4.setText("");
                } else if (!TextUtils.isEmpty(codeInput3.getText())) {
                    codeInput3.setText("");
                } else if (!TextUtils.isEmpty(codeInput2.getText())) {
                    codeInput2.setText("");
                } else if (!TextUtils.isEmpty(codeInput1.getText())) {
                    codeInput1.setText("");
                }
                return true;
            }
        });
    }
}
