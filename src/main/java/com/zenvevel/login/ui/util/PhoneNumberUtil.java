/*
 * Attaches a TextWatcher that regroups an EditText's content as a 3-4-4 phone number separated by
 * spaces. beforeTextChanged records the old length and space count, and onTextChanged copies the
 * new text and decides whether to reformat. afterTextChanged then strips all spaces, reinserts
 * them at positions 3 and 8, writes the text back and restores the cursor.
 */
package com.zenvevel.login.ui.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneNumberUtil {

    public static void formatPhoneNumberInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            //设置输入框的光标位置
            int end = 0;
            //记录输入前的文本长度
            int before = 0;
            //记录输入后的文本长度
            int after = 0;
            //是否需要改变输入框的值
            boolean flag = false;

            private char[] words;
            /**
             * 为StringBuffer对象进行追加
             */
            private StringBuffer str = new StringBuffer();
            /**
             * 两个空格的原因是11位手机号两个长度为四位，
             * 第一个空格：手机号前三位长度的空格
             * 第二个空格：手机号中间四位长度
             */
            int blankSize = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
                if (str.length() > 0) {
                    str.delete(0, str.length());
                }
                blankSize = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        blankSize++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                after = s.length();
                str.append(s.toString());
                // Reformat only when the length changed and the text is longer than three
                // characters. A call arriving while flag is already true, like the nested one from
                // setText below, resets flag to false, so the rewrite does not loop.
                if (after != this.before && after > 3 && !flag) {
                    flag = true;
                } else {
                    flag = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (flag) {

                    this.end = editText.getSelectionEnd();

                    int i = 0;
                    while (i < str.length()) {
                        if (str.charAt(i) == ' ') {
                            str.deleteCharAt(i);
                            continue;
                        }
                        i++;
                    }
                    int newBlankSize = 0;
                    for (int j = 0; j < str.length(); j++) {
                        // The loop reads the growing length, so both inserts land: 13812345678
                        // becomes 138 12345678, then 138 1234 5678.
                        if (j == 3 || j == 8) {
                            str = str.insert(j, ' ');
                            newBlankSize++;
                        }
                    }
                    // The cursor only moves forward, by the number of added spaces. Typing the
                    // fourth digit of 1381 turns 0 spaces into 1, so end goes from 4 to 5, past
                    // the space.
                    if (newBlankSize > blankSize) {
                        end += (newBlankSize - blankSize);
                    }
                    words = new char[str.length()];
                    str.getChars(0, str.length(), words, 0);
                    String tmp = str.toString();

                    if (end > tmp.length()) {
                        end = tmp.length();
                    } else if (end < 0) {
                        end = 0;
                    }

                    // setText fires this watcher again, and flag keeps that pass from
                    // reformatting; the selection is set only when end fits within the new text.
                    editText.setText(tmp);
                    Editable ea = editText.getText();

                    if (ea.length() >= end) {
                        Selection.setSelection(ea, end);
                    }

                    flag = false;
                }
            }
        });
    }
}
