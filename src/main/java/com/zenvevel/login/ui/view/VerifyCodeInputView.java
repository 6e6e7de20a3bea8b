/*
 * Runs a four-cell verification code entry, with each cell an EditText inflated from
 * view_verify_code_input and typing handled by an injected KeyBoardUtil. One shared text watcher
 * and one shared focus listener move input forward: when a cell fills, all cells are disabled and
 * only the next one is enabled and given the keyboard. The delete key clears the last filled cell,
 * and a tapped cell is redirected to the first empty cell before it. setKeyBoardUtil must run
 * before any typing or focus, because the text and focus handlers call keyBoardUtil without a null
 * check. Callbacks report focus entering the group, focus moving, all four cells filled, and the
 * enter key pressed with a full code.
 */
package com.zenvevel.login.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.login.R;
import com.zenvevel.pandora.widget.view.KeyBoardUtil;

/**
 * @desc 验证码输入界面
 */
public class VerifyCodeInputView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, KeyBoardUtil.KeyBoardListener {

    /**
     * Every call site checks verifyListener for null, so the owner may leave it unset.
     */
    public interface OnVerifyInputListener {
        void onKeyboardDismissedWithCode();

        void onAllCodeEntered();

        void onInputFocused(); // 输入框获得焦点

        void onFocusMoved(); // focus 跳走了
    }

    private EditText firstCodeInput;
    private EditText secondCodeInput;
    private EditText thirdCodeInput;
    private EditText fourthCodeInput;
    private TextView hintView;

    /**
     * Holds the last value passed to setInputMargins.
     */
    private int inputMargin;
    private KeyBoardUtil keyBoardUtil;
    private OnVerifyInputListener verifyListener;
    /**
     * Set when the first cell gains focus and cleared only when no cell is focused, so
     * onInputFocused fires once per entry into the group rather than once for each cell.
     */
    private boolean focusNotified = false;

    public VerifyCodeInputView(Context context) {
        super(context);
        initView(context);
    }

    public VerifyCodeInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerifyCodeInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes the cells and hint children of this layout, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_verify_code_input, this, true);
        firstCodeInput = (EditText) findViewById(R.id.et_code1);
        secondCodeInput = (EditText) findViewById(R.id.et_code2);
        thirdCodeInput = (EditText) findViewById(R.id.et_code3);
        fourthCodeInput = (EditText) findViewById(R.id.et_code4);
        hintView = (TextView) findViewById(R.id.tv_hint);

        // The same handlers serve all four cells, so they inspect every cell's text instead of
        // asking which cell changed.
        firstCodeInput.addTextChangedListener(this);
        secondCodeInput.addTextChangedListener(this);
        thirdCodeInput.addTextChangedListener(this);
        fourthCodeInput.addTextChangedListener(this);

        firstCodeInput.setOnFocusChangeListener(this);
        secondCodeInput.setOnFocusChangeListener(this);
        thirdCodeInput.setOnFocusChangeListener(this);
        fourthCodeInput.setOnFocusChangeListener(this);
    }

    /**
     * Clearing runs from the fourth cell back to the first, and each clear fires onTextChanged.
     * Each step therefore moves the keyboard to the cell just emptied, and the final clear takes
     * no branch apart from showing the hint.
     */
    public void clearInputs() {
        fourthCodeInput.getText().clear();
        thirdCodeInput.getText().clear();
        secondCodeInput.getText().clear();
        firstCodeInput.getText().clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When all four cells are filled, the keyboard is marked non-empty and onAllCodeEntered
        // fires again on every further change while the cells stay full. No cell is re-enabled
        // here.
        if (!(TextUtils.isEmpty(fourthCodeInput.getText()) || TextUtils.isEmpty(thirdCodeInput.getText()) || TextUtils.isEmpty(secondCodeInput.getText()) || TextUtils.isEmpty(firstCodeInput.getText()))) {
            keyBoardUtil.updateNonEmptyState();

            if (verifyListener != null) {
                verifyListener.onAllCodeEntered();
            }
        } else {
            updateHintVisibility();

            // Otherwise the last filled cell picks the target. For example, with cells 1 and 2
            // filled and cell 3 empty, the second branch disables all cells, enables only the
            // third and moves the keyboard there.
            if (!TextUtils.isEmpty(thirdCodeInput.getText())) {
                setInputEnable(false);
                fourthCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(fourthCodeInput);
                if (verifyListener != null) {
                    verifyListener.onFocusMoved();
                }
            } else if (!TextUtils.isEmpty(secondCodeInput.getText())) {
                setInputEnable(false);
                thirdCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(thirdCodeInput);
                if (verifyListener != null) {
                    verifyListener.onFocusMoved();
                }
            } else if (!TextUtils.isEmpty(firstCodeInput.getText())) {
                setInputEnable(false);
                secondCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(secondCodeInput);
                if (verifyListener != null) {
                    verifyListener.onFocusMoved();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of any cell and asks the fourth cell for focus; onFocusChange then
        // decides which cell actually takes input.
        fourthCodeInput.requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus resets focusNotified only when no cell still holds focus, so moving between
        // cells does not count as leaving the group.
        if (!hasFocus) {
            if (!(fourthCodeInput.isFocused() || firstCodeInput.isFocused() || secondCodeInput.isFocused() || thirdCodeInput.isFocused())) {
                focusNotified = false;
            }
            return;
        }
        if (verifyListener != null) {
            if (!focusNotified) {
                focusNotified = true;
                verifyListener.onInputFocused();
            }
        }
        // Every other cell is disabled first so that exactly one cell ends up enabled. The focused
        // cell stays enabled: disabling it would move the focus on to the next cell and back here,
        // without end.
        for (EditText input : new EditText[]{firstCodeInput, secondCodeInput, thirdCodeInput, fourthCodeInput}) {
            input.setEnabled(input == v);
        }
        int id = v.getId();
        // Input goes to the first empty cell up to the one tapped. For example, tapping the fourth
        // cell with cells 1 and 2 filled enables the third cell and shows the keyboard on it. Only
        // when every earlier cell is filled is the tapped cell itself used, and showKeyboard then
        // gets false as its second argument.
        if (id == R.id.et_code1) {
            firstCodeInput.setEnabled(true);
            keyBoardUtil.showKeyboard(firstCodeInput, false);
        } else if (id == R.id.et_code2) {
            if (TextUtils.isEmpty(firstCodeInput.getText())) {
                firstCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(firstCodeInput);
            } else {
                secondCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(secondCodeInput, false);
            }
        } else if (id == R.id.et_code3) {
            if (TextUtils.isEmpty(firstCodeInput.getText())) {
                firstCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(firstCodeInput);
            } else if (TextUtils.isEmpty(secondCodeInput.getText())) {
                secondCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(secondCodeInput);
            } else {
                thirdCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(thirdCodeInput, false);
            }
        } else if (id == R.id.et_code4) {
            if (TextUtils.isEmpty(firstCodeInput.getText())) {
                firstCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(firstCodeInput);
            } else if (TextUtils.isEmpty(secondCodeInput.getText())) {
                secondCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(secondCodeInput);
            } else if (TextUtils.isEmpty(thirdCodeInput.getText())) {
                thirdCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(thirdCodeInput);
            } else {
                fourthCodeInput.setEnabled(true);
                keyBoardUtil.showKeyboard(fourthCodeInput, false);
            }
        }
    }

    /**
     * Sets the same right margin on the first three cells only, which spaces the cells apart with
     * no margin after the fourth.
     */
    public void setInputMargins(int margins) {
        inputMargin = margins;

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) firstCodeInput.getLayoutParams();
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) secondCodeInput.getLayoutParams();
        LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) thirdCodeInput.getLayoutParams();

        param1.rightMargin = param2.rightMargin = param3.rightMargin = inputMargin;
    }

    /**
     * Joins the cells in order, and empty cells add nothing, so a partial entry gives a shorter
     * string: 1, 2, empty, 4 gives "124".
     */
    public String getInputVerifyCode() {
        return firstCodeInput.getText().toString()
                .concat(secondCodeInput.getText().toString())
                .concat(thirdCodeInput.getText().toString())
                .concat(fourthCodeInput.getText().toString());
    }

    /**
     * Switches this layout and all four cells together; onTextChanged calls it with false before
     * enabling just the next cell.
     */
    public void setInputEnable(boolean enable) {
        super.setEnabled(enable);

        firstCodeInput.setEnabled(enable);
        secondCodeInput.setEnabled(enable);
        thirdCodeInput.setEnabled(enable);
        fourthCodeInput.setEnabled(enable);
    }

    /**
     * If the fourth cell already has focus, no focus-change event follows, so onFocusChange is
     * called directly to apply the first-empty-cell rule and the focus callback.
     */
    public void resetInputFocus() {
        setInputEnable(true);
        if (keyBoardUtil != null) {
            keyBoardUtil.showKeyboard(fourthCodeInput);
        }
        if (fourthCodeInput.isFocused()) {
            onFocusChange(fourthCodeInput, true);
        }
    }

    public void setVerifyListener(OnVerifyInputListener listener) {
        this.verifyListener = listener;
    }

    /**
     * Visibility is re-checked, so a hint set while digits are present stays hidden.
     */
    public void setHint(String hint) {
        hintView.setText(hint);
        updateHintVisibility();
    }

    /**
     * The hint shows only while all four cells are empty.
     */
    private void updateHintVisibility() {
        if (TextUtils.isEmpty(firstCodeInput.getText()) && TextUtils.isEmpty(secondCodeInput.getText())
                && TextUtils.isEmpty(thirdCodeInput.getText())
                && TextUtils.isEmpty(fourthCodeInput.getText())) {
            hintView.setVisibility(VISIBLE);
        } else {
            hintView.setVisibility(GONE);
        }
    }

    /**
     * The enter action reports only a complete code; with any cell empty it does nothing.
     */
    public void setKeyBoardUtil(KeyBoardUtil path) {
        keyBoardUtil = path;
        keyBoardUtil.setSoundEnabled(false);
        keyBoardUtil.setEnterAction(new Runnable() {
            @Override
            public void run() {
                if (!(TextUtils.isEmpty(fourthCodeInput.getText()) || TextUtils.isEmpty(thirdCodeInput.getText()) || TextUtils.isEmpty(secondCodeInput.getText()) || TextUtils.isEmpty(firstCodeInput.getText()))) {
                    if (verifyListener != null) {
                        verifyListener.onKeyboardDismissedWithCode();
                    }
                }
            }
        });
        keyBoardUtil.setOnDeleteListener(new KeyBoardUtil.OnDeleteListener() {
            @Override
            public boolean onDelete() {
                // Scans from the fourth cell back and clears only the last filled cell, and the
                // resulting text change moves the keyboard to that cell. Returns true after every
                // delete, even when all cells were already empty.
                if (!TextUtils.isEmpty(fourthCodeInput.getText())) {
                    fourthCodeInput.setText("");
                } else if (!TextUtils.isEmpty(thirdCodeInput.getText())) {
                    thirdCodeInput.setText("");
                } else if (!TextUtils.isEmpty(secondCodeInput.getText())) {
                    secondCodeInput.setText("");
                } else if (!TextUtils.isEmpty(firstCodeInput.getText())) {
                    firstCodeInput.setText("");
                }
                return true;
            }
        });
    }

    /**
     * @param listener 当键盘出现或者消失的时候，会回调这个listener
     */
    public void setOnKeyboardListener(KeyBoardUtil.KeyBoardListener listener) {
        // Has effect only after setKeyBoardUtil; an earlier call is dropped, not stored for later.
        if (keyBoardUtil != null) {
            keyBoardUtil.setKeyBoardListener(listener);
        }
    }

    @Override
    public void onKeyBoardShown() {
        // 键盘出现
    }

    @Override
    public void onKeyBoardHidden() {
        // 键盘消失
    }
}
