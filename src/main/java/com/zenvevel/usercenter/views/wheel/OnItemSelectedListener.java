package com.zenvevel.usercenter.views.wheel;

/**
 * Told the index of the item a LoopView settled on after the user scrolled it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
