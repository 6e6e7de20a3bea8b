/*
 * Stand-in for me.henrytao.smoothappbarlayout.base.Utils (smooth-app-bar-layout), a library no package
 * registry serves. Own code, written from its callers (syncOffset(appBar, target, offset, scrollTarget)):
 * when another page's list is the target, its first row is moved to match the app bar offset, so a page
 * shown next to a collapsed bar starts where the bar is. Answers whether it moved the list.
 */
package me.henrytao.smoothappbarlayout.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

public final class Utils {
    private Utils() {
    }

    public static boolean syncOffset(SmoothAppBarLayout appBarLayout, View target, int verticalOffset, View scrollTarget) {
        if (scrollTarget == null || scrollTarget == target || !(scrollTarget instanceof RecyclerView)) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) scrollTarget).getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        if (linear.findFirstVisibleItemPosition() > 0) {
            return false;
        }
        linear.scrollToPositionWithOffset(0, verticalOffset);
        return true;
    }
}
