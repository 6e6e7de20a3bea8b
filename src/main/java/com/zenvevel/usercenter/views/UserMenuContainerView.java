/*
 * A vertical LinearLayout that renders one titled menu group as a grid of three items per row.
 * bindMenuContainer clears and rebuilds the rows, creating each TabItemView through createItemView
 * with the shared image options. It attaches a click handler that forwards to whichever listeners
 * are set, plus a view-tracking tag. Listeners are read at click time, so they can be set before
 * or after binding.
 */
package com.zenvevel.usercenter.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.LoaderOptions;
import com.zenvevel.pandora.widget.view.TabItemView;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.model.MenuContainer;
import com.zenvevel.usercenter.model.MenuItem;

public class UserMenuContainerView extends LinearLayout {
    /**
     * Sizes are converted from dp during field initialization, which runs before the constructors
     * call initView.
     */
    private int iconSize = ScreenUtils.dpToPxInt(getContext(), 35);
    private int redDotMargin = ScreenUtils.dpToPxInt(getContext(), 8);
    private LoaderOptions imageOptions;

    private LinearLayout itemsContainer;
    private TextView titleView;

    private OnMenuClickListener menuClickListener;
    private OnTabItemClickListener tabItemClickListener;

    public UserMenuContainerView(Context context) {
        super(context);
        initView(context);
    }

    public UserMenuContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserMenuContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors share this method. It inflates the layout into this view itself, so
     * the lookups below find children of this object.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.user_view_menu_container, this);
        itemsContainer = (LinearLayout) findViewById(R.id.view_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        imageOptions = new LoaderOptions.Builder()
                .placeholder(com.zenvevel.pandora.R.drawable.default_item)
                .error(com.zenvevel.pandora.R.drawable.default_item)
                .overrideSize(iconSize, iconSize)
                .build();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindMenuContainer(final MenuContainer container) {
        // Old rows go first, so a null or empty container leaves an empty grid; an empty container
        // still sets its title.
        itemsContainer.removeAllViews();

        if (container == null) {
            return;
        }

        titleView.setText(container.name);

        if (container.items == null || container.items.isEmpty()) {
            return;
        }

        int columns = 3;

        // Rounds the row count up so the last row can get its own margin: for 7 items, 7 / 3 = 2
        // with remainder 1, giving 3 rows.
        final int rows = ceilDiv(columns, container.items.size());

        int itemMargin = ScreenUtils.dpToPxInt(getContext(), 13);
        // For 39 px margins on a 1080 px screen, the width is 360 − 78 = 282 px, so each item plus
        // both margins fills exactly a third.
        int itemWidth = ScreenUtils.getScreenWidth(getContext()) / columns - itemMargin * 2;
        LinearLayout rowContainer = null;
        // 只统计非空的菜单项
        int position = 0;
        int currentRow = 0;

        for (int i = 0; i < container.items.size(); i++) {
            final MenuItem item = container.items.get(i);
            if (item == null) {
                continue;
            }

            final TabItemView itemView = createItemView(item);

            // A new row starts every third non-null item, counted by position rather than i, so
            // skipped nulls leave no gaps within a row.
            if (position % columns == 0) {
                currentRow++;
                rowContainer = new LinearLayout(getContext());
                itemsContainer.addView(rowContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                LayoutParams lp = (LayoutParams) rowContainer.getLayoutParams();

                if (currentRow == rows) {
                    lp.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 7);
                } else {
                    lp.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 2);
                }
            }
            LayoutParams lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);

            rowContainer.addView(itemView, lp);

            // lp is the object just passed to addView, so setting its margins afterwards still
            // applies to this item.
            lp.rightMargin = lp.leftMargin = itemMargin;

            // The item's index among non-null items, which differs from i once nulls are skipped;
            // it is copied into a final for the listener.
            final int itemIndex = position;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // When both listeners are set, a click notifies the menu listener first and
                    // then the tab-item listener.
                    if (menuClickListener != null) {
                        menuClickListener.onMenuItemClick(item, itemView);
                    }

                    if (tabItemClickListener != null) {
                        tabItemClickListener.onTabItemClick(item, itemIndex, itemView);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            //add auto view track
            EventTrack track = new EventTrack.Builder()
                    .setClassify("usercontact")
                    .setPage("minepg")
                    .setName(container.id)
                    .setId(item.id)
                    .setType(EventTrack.EventType.VIEW)
                    .setInfo(item.event_info)
                    .build();
            // Stores the VIEW event under the auto_track_view key, where code that reads that tag
            // can report it for this item.
            itemView.setTag(com.zenvevel.pandora.R.id.auto_track_view, track);
            position++;
        }
    }

    private int ceilDiv(int columns, int size) {
        int rows = size / columns;
        return size % columns != 0 ? rows + 1 : rows;
    }


    private TabItemView createItemView(MenuItem item) {
        TabItemView itemView = new TabItemView(getContext());
        itemView.loadIcon(item.icon, imageOptions);
        itemView.setTips(item.tag);
        itemView.setIconSize(iconSize, iconSize);
        itemView.setTitle(item.name);
        itemView.showRedDot(item.newMsg);
        itemView.setRedDotLeftMargin(redDotMargin);
        return itemView;
    }

    public void setOnMenuClickListener(OnMenuClickListener l) {
        menuClickListener = l;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener l) {
        tabItemClickListener = l;
    }

    /**
     * Receives the clicked item with its index among the container's non-null items.
     */
    public interface OnTabItemClickListener {
        void onTabItemClick(MenuItem item, int itemIndex, TabItemView itemView);
    }

    public interface OnMenuClickListener {
        void onMenuItemClick(MenuItem item, TabItemView itemView);
    }
}
