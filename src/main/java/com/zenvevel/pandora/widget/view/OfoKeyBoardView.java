package com.zenvevel.pandora.widget.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The digit keyboard of plate/number input. Knows whether the field has text, so the delete key
 * can show as usable or not.
 */
public class OfoKeyBoardView extends KeyboardView {

    private boolean nonEmpty;

    public OfoKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfoKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNonEmpty(boolean nonEmpty) {
        if (this.nonEmpty != nonEmpty) {
            this.nonEmpty = nonEmpty;
            invalidateAllKeys();
        }
    }

    public boolean isNonEmpty() {
        return nonEmpty;
    }
}
