package com.zenvevel.pandora.common;

import android.view.View;

/**
 * A click listener whose handler is onViewClick: screens implement that instead of onClick.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
