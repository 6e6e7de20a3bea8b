package com.zenvevel.pandora.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row that floats over the map with a soft shadow below it (the blue bar). The shadow follows the content: after the
 * content changes, {@link #refreshShadow()} draws it again.
 */
public class BlurShadowLayout extends LinearLayout {

    private static final float SHADOW_DP = 4f;

    public BlurShadowLayout(Context context) {
        this(context, null);
    }

    public BlurShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshShadow();
    }

    public void refreshShadow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(SHADOW_DP * getResources().getDisplayMetrics().density);
        }
        invalidate();
    }
}
