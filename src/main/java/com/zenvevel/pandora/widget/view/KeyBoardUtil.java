/*
 * Drives an in-app digit keyboard (layout R.xml.carno) on an OfoKeyBoardView in place of the
 * system soft keyboard, for one EditText at a time. A show call stores the target field, focuses
 * it, suppresses the system keyboard and attaches the key listener; key presses then edit that
 * field directly, with optional key sounds. KeyBoardListener hears show and hide only when
 * keyboardShown actually changes, and an OnDeleteListener can take over the delete key. The key
 * handling and non-empty methods depend on a show call having set editText first.
 */
package com.zenvevel.pandora.widget.view;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.utils.KeyboardUtils;
import com.zenvevel.pandora.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyBoardUtil {

    private final Activity     activity;
    private OfoKeyBoardView keyboardView;
    private Keyboard keyboard;
    private Runnable enterAction = null;
    private EditText editText;
    private LocalRingtonePlayer ringtonePlayer;
    private boolean soundEnabled;
    private OnDeleteListener deleteListener;
    private KeyBoardListener keyBoardListener;
    /**
     * Records what was last reported, so onKeyBoardShown and onKeyBoardHidden each fire once per
     * change.
     */
    private boolean keyboardShown = false;

    public KeyBoardUtil(Activity act, OfoKeyBoardView keyboardView, KeyBoardListener listener) {
        this.activity = act;
        this.keyBoardListener = listener;
        this.keyboard = new Keyboard(this.activity, R.xml.carno);
        this.keyboardView = keyboardView;
        this.ringtonePlayer = new LocalRingtonePlayer();
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Get keyboard view height
     * @return keyboard view height
     */
    public int getKeyboardHeight() {
        return keyboardView == null ? 0 : keyboardView.getHeight();
    }

    // hide the keyboard, but still allow setText, getSelectionStart etc
    // disable the show/hide while keepng focus
    private static void hideSystemSoftKeyboard(Context c, EditText editText) {
        // From Honeycomb on, the field keeps its input type and only stops raising the soft
        // keyboard on focus; if the reflective call fails the error is logged and the method
        // carries on. Older versions clear the input type instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                LogUtil.error(e, "hideSystemSofeKeyboard err");
            } catch (InvocationTargetException e) {
                LogUtil.error(e, "hideSystemSofeKeyboard err");
            } catch (IllegalAccessException e) {
                LogUtil.error(e, "hideSystemSofeKeyboard err");
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        KeyboardUtils.hideKeyboard(editText.getContext());
    }

    /**
     * Keys act in onPress, at touch-down; onKey and the other callbacks are left empty.
     */
    private final KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView
            .OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            // -5 and -4 are the Keyboard.KEYCODE_DELETE and KEYCODE_DONE values. Delete removes
            // the character before the cursor unless an OnDeleteListener returns true from
            // onDelete; with the cursor at 0 nothing is removed.
            if (primaryCode == -5) {
                boolean deleteFlag = deleteListener == null || !deleteListener.onDelete();
                if (deleteFlag) {           //if editText is empty, remove nth
                    if (editable != null && editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                }
                ringtonePlayer.pause();
            } else if (primaryCode == -4) {
                // Done runs the action from setEnterAction, if any, and does not itself hide the
                // keyboard.
                if (enterAction != null) {
                    enterAction.run();
                }
            } else {                                     //prevent from pressing Keys beyond length
                // Input stops once the text holds 11 characters not counting spaces: at 10 one
                // more key is accepted, at 11 none. The sound file is named from the key code less
                // 48 ('0'), so key '7' (code 55) plays 7.ogg, and it plays before the digit check.
                if (editable != null && editable.toString().replace(" ", "").length() < 11) {
                    if (soundEnabled) {
                        ringtonePlayer.playAsset(
                                (primaryCode - 48) + ".ogg");   //make sure file name is right.
                    }
                    CharSequence c = Character.toString((char) primaryCode);
                    // Only a digit is inserted, at the selection start.
                    if (TextUtils.isDigitsOnly(c)) {
                        editable.insert(start, c);
                    }
                }
            }
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void showKeyboard(@NonNull EditText inputField) {
        this.editText = inputField;
        // Focus is requested only when the field lacks it; the overload below requests it only
        // when showSoftInput is true.
        if (!inputField.isFocused()) {
            inputField.requestFocus();
        }
        hideSystemSoftKeyboard(activity.getApplicationContext(), this.editText);
        displayKeyboard();
    }

    public void showKeyboard(@NonNull EditText inputField, boolean showSoftInput) {
        this.editText = inputField;
        if (showSoftInput) {
            inputField.requestFocus();
        }
        hideSystemSoftKeyboard(activity.getApplicationContext(), this.editText);
        displayKeyboard();
    }

    public void showKeyboardInvisible(@NonNull EditText inputField) {
        this.editText = inputField;
        inputField.requestFocus();
        hideSystemSoftKeyboard(activity.getApplicationContext(), this.editText);
        displayKeyboard();
        // The keyboard is attached and reported as shown but made invisible, keeping its space;
        // the non-empty state is then read from the field.
        keyboardView.setVisibility(View.INVISIBLE);
        updateNonEmptyState();
    }

    /**
     * do not trigger {@link KeyBoardListener} here
     */
    public void updateNonEmptyState() {
        if (editText != null) {
            // Before any show call editText is null and nothing happens.
            keyboardView.setNonEmpty(!TextUtils.isEmpty(editText.getText()));
        }
    }

    public void setNonEmpty(boolean nonEmpty) {
        if (editText != null) {
            keyboardView.setNonEmpty(nonEmpty);
        }
    }

    private void displayKeyboard() {
        if (keyboard == null) {
            keyboard = new Keyboard(activity, R.xml.carno);
        }
        // Without a keyboard view nothing is shown and keyboardShown stays false.
        if (keyboardView != null) {
            keyboardView.setKeyboard(keyboard);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(false);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.setOnKeyboardActionListener(keyActionListener);
            // Fires only on the change from hidden to shown.
            if (keyBoardListener != null && !keyboardShown) {
                keyBoardListener.onKeyBoardShown();
            }
            keyboardShown = true;
        }
    }

    public View getKeyboardView() {
        return keyboardView;
    }

    public void setEnterAction(Runnable action) {
        this.enterAction = action;
    }

    /**
     * The keyboard kind the config asks for (ConfigModule.getKeyboardType); this keyboard has the
     * one digit layout (R.xml.carno), so the type is only kept.
     */
    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    private int keyboardType;

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void hideKeyboard() {
        // Releases the sound player and reports hidden, but leaves the keyboard view's visibility
        // to the caller.
        ringtonePlayer.release();
        if (keyBoardListener != null && keyboardShown) {
            keyBoardListener.onKeyBoardHidden();
        }
        keyboardShown = false;
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.keyBoardListener = listener;
    }

    public interface OnDeleteListener {
        /**
         * do something when delete key pressed
         */
        boolean onDelete();
    }

    public interface KeyBoardListener {
        void onKeyBoardShown();
        void onKeyBoardHidden();
    }
}
