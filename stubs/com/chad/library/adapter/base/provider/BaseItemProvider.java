/*
 * Stand-in for BaseItemProvider of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), a library no
 * package registry serves. Own code, written from the callers: one provider binds one view type.
 * Subclasses give viewType(), layout() and convert(...); onClick / onLongClick are optional.
 * The adapter in the tree reaches it under obfuscated names: field 苹果 (the context), field 杏子 (the
 * adapter's data list), 杏子() = layout(), 苹果(h, item, pos) = convert, 杏子(h, item, pos) = onClick,
 * 槟榔(h, item, pos) = onLongClick; those copy 苹果 / 杏子 into mContext / mData first.
 */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider {
    public Context mContext;
    public List mData;

    /** Obfuscated name of the context field, set by the adapter before each bind. */
    public Context 苹果;
    /** Obfuscated name of the data list field, set by the adapter. */
    public List 杏子;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(BaseViewHolder helper, Object data, int position);

    public void onClick(BaseViewHolder helper, Object data, int position) {
    }

    public boolean onLongClick(BaseViewHolder helper, Object data, int position) {
        return false;
    }

    public int 杏子() {
        return layout();
    }

    public void 苹果(BaseViewHolder helper, Object data, int position) {
        syncFields();
        convert(helper, data, position);
    }

    public void 杏子(BaseViewHolder helper, Object data, int position) {
        syncFields();
        onClick(helper, data, position);
    }

    public boolean 槟榔(BaseViewHolder helper, Object data, int position) {
        syncFields();
        return onLongClick(helper, data, position);
    }

    private void syncFields() {
        if (苹果 != null) {
            mContext = 苹果;
        }
        if (杏子 != null) {
            mData = 杏子;
        }
    }
}
