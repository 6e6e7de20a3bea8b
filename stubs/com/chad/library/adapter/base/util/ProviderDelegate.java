/*
 * Stand-in for ProviderDelegate of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), a library no
 * package registry serves. Own code, written from the callers: it collects item providers keyed by
 * their view type; getItemProviders() reads them back.
 */
package com.chad.library.adapter.base.util;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class ProviderDelegate {
    private final SparseArray<BaseItemProvider> providers = new SparseArray<>();

    public void addProvider(BaseItemProvider provider) {
        if (provider != null) {
            providers.put(provider.viewType(), provider);
        }
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return providers;
    }
}
