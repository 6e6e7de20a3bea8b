/*
 * Makes a wrapped PagerAdapter look three times as long by folding every page position back onto a
 * real one with a modulo. Page creation, destruction and titles go through that mapping. Observer
 * registration, update brackets and saved state are passed straight to the wrapped adapter.
 * Observers are registered with both adapters, and notifyDataSetChanged fires on both, so a change
 * reaches the pager through either one.
 */
package com.zenvevel.pandora.widget.view;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter for InfiniteViewPager: the real pages repeated three times, so the pager
 * can jump back to the middle copy at either end and seem endless.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    /**
     * Three copies put a full set of pages on each side of the middle copy.
     */
    private static final int COPIES = 3;

    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        // For example, 4 real pages give a count of 12, and an empty adapter gives 0.
        return getRealCount() * COPIES;
    }

    private int toReal(int position) {
        int real = getRealCount();
        // Position 9 with 4 real pages maps to 1. The zero check avoids a division by zero when
        // the wrapped adapter is empty.
        return real == 0 ? 0 : position % real;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, toReal(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, toReal(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(toReal(position));
    }

    @Override
    public void notifyDataSetChanged() {
        // The wrapped adapter is notified first, then this adapter's own observers.
        adapter.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The same observer joins both adapters, so it also hears changes signalled on the wrapped
        // adapter alone.
        adapter.registerDataSetObserver(observer);
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public Parcelable saveState() {
        // The saved state is the wrapped adapter's own, since this wrapper holds no state apart
        // from it.
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
