/*
 * Stand-in for me.henrytao.smoothappbarlayout.base.ObservableFragment (smooth-app-bar-layout), a library
 * no package registry serves. Own code, written from the two fragments that implement it: a page that
 * names its scrolling view and is told when the app bar offset changes.
 */
package me.henrytao.smoothappbarlayout.base;

import android.view.View;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

public interface ObservableFragment {
    View getScrollTarget();

    boolean onOffsetChanged(SmoothAppBarLayout appBarLayout, View target, int verticalOffset);
}
