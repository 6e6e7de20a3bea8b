/*
 * Stand-in for me.henrytao.smoothappbarlayout.base.ObservablePagerAdapter (smooth-app-bar-layout), a
 * library no package registry serves. Own code, written from its one implementer: a pager adapter that
 * hands out the ObservableFragment of a page.
 */
package me.henrytao.smoothappbarlayout.base;

public interface ObservablePagerAdapter {
    ObservableFragment getObservableFragment(int position);
}
