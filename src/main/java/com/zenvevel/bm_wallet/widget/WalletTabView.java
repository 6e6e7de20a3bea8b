package com.zenvevel.bm_wallet.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvevel.bm_wallet.module.TopMenuItem;
import com.zenvevel.pandora.widget.view.TabItemView;

import java.util.ArrayList;

/**
 * The row of top-menu tabs of the wallet page: one TabItemView per item, with its icon, title,
 * subtitle, tag and red dot. A click hands the item and its cell to the listener.
 */
public class WalletTabView extends LinearLayout {

    public interface OnTopMenuClickListener {
        void onMenuItemClick(TopMenuItem item, TabItemView tabItemView);
    }

    private OnTopMenuClickListener listener;

    public WalletTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public WalletTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds the row; null items are skipped.
     */
    public void setMenuItem(ArrayList<TopMenuItem> items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        for (final TopMenuItem item : items) {
            if (item == null) {
                continue;
            }
            final TabItemView cell = new TabItemView(getContext());
            cell.setTitle(item.name);
            cell.setSubtitle(item.subName);
            cell.setTips(item.tag);
            cell.showRedDot(item.newMsg);
            cell.loadIcon(item.icon, null);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(item, cell);
                    }
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnItemClickListener(OnTopMenuClickListener listener) {
        this.listener = listener;
    }
}
