/*
 * Stand-in for BaseItemProvider of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), a library no
 * package registry serves. Own code, written from the callers: one provider binds one view type.
 * Subclasses give viewType(), layout() and convert(...); onClick / onLongClick are optional.
 * The adapter sets mContext and mData before it binds.
 */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider {
    public Context mContext;
    public List mData;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(BaseViewHolder helper, Object data, int position);

    public void onClick(BaseViewHolder helper, Object data, int position) {
    }

    public boolean onLongClick(BaseViewHolder helper, Object data, int position) {
        return false;
    }
}
