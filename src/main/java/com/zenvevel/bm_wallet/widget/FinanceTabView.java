package com.zenvevel.bm_wallet.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvevel.bm_wallet.module.FinanceMenuItem;
import com.zenvevel.pandora.widget.view.TabItemView;

import java.util.ArrayList;

/**
 * The grid of finance items of the wallet page, COLUMNS cells a row, each a TabItemView with icon,
 * title, tag and red dot. A click hands the item and its cell to the listener.
 */
public class FinanceTabView extends LinearLayout {

    private static final int COLUMNS = 4;

    public interface OnMenusTabClickListener {
        void onMenuItemClick(FinanceMenuItem item, TabItemView tabItemView);
    }

    private OnMenusTabClickListener listener;

    public FinanceTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FinanceTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds the grid; null items are skipped. A last row that is not full keeps its cells at
     * the width of a full row.
     */
    public void setMenuItem(ArrayList<FinanceMenuItem> items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        LinearLayout row = null;
        for (final FinanceMenuItem item : items) {
            if (item == null) {
                continue;
            }
            if (row == null || row.getChildCount() == COLUMNS) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final TabItemView cell = new TabItemView(getContext());
            cell.setTitle(item.name);
            cell.hideSubtitle();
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
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnItemClickListener(OnMenusTabClickListener listener) {
        this.listener = listener;
    }
}
