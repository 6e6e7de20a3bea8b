/*
 * Stand-in for me.henrytao.smoothappbarlayout.SmoothAppBarLayout (smooth-app-bar-layout), a library no
 * package registry serves. Own code: the tree only names the type, so it is a plain design-library
 * AppBarLayout with the usual view constructors.
 */
package me.henrytao.smoothappbarlayout;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

public class SmoothAppBarLayout extends AppBarLayout {
    public SmoothAppBarLayout(Context context) {
        super(context);
    }

    public SmoothAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
