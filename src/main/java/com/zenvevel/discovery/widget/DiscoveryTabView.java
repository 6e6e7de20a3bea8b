/*
 * Lays out a grid of discovery menu tiles from a list of items. setMenuItem picks a row and column
 * count from the list size, addMenuRows builds one horizontal LinearLayout per row, and
 * createMenuItemView makes each tile and binds its icon, title, click routing and tracking events.
 * Each call to setMenuItem replaces every existing child, and tiles share their row's width
 * equally by layout weight.
 */
package com.zenvevel.discovery.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.DiscoveryTabListItem;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;
import com.zenvevel.route.OfoRouter;

import java.util.List;

public class DiscoveryTabView extends LinearLayout {
    public DiscoveryTabView(Context context) {
        super(context);
        init(context);
    }

    public DiscoveryTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscoveryTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    public void setMenuItem(List<DiscoveryTabListItem> data) {
        // Clears earlier rows first so repeated calls do not stack grids; a list that ListUtils
        // treats as empty leaves the view with no children.
        removeAllViews();
        if (!ListUtils.isEmpty(data)) {
            int rows;
            int columns;
            // Up to four items go in one row; 5 or 6 give 3 columns by 2 rows; 7 or 8 give 4 by 2;
            // more use 4 columns with enough rows for all, e.g. 10 items: 10 / 4 = 2 with
            // remainder 2, so 3 rows.
            if (data.size() <= 4) {
                rows = 1;
                columns = data.size();
            } else if (data.size() <= 6) {
                columns = 3;
                rows = 2;
            } else if (data.size() <= 8) {
                columns = 4;
                rows = 2;
            } else {
                rows = data.size() % 4 > 0 ? (data.size() / 4) + 1 : data.size() / 4;
                columns = 4;
            }
            addMenuRows(rows, columns, data);
        }
    }

    private void addMenuRows(int rows, int columns, List<DiscoveryTabListItem> data) {
        int itemIndex = 0;
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            int columnIndex = 0;
            // The item bound ends the last row early when it is not full, e.g. 5 items in a 3 by 2
            // grid put 2 tiles in the second row.
            while (columnIndex < columns && itemIndex < data.size()) {
                // One-based position used in the click tag, e.g. the third item gives "fixed3__"
                // followed by its activityCode, or by "null" when the item itself is null.
                final int currentIndex = itemIndex + 1;
                String eventTag = "fixed" + currentIndex + "__" + (data.get(itemIndex) == null ? null : data.get(itemIndex).activityCode);
                View itemView = createMenuItemView(data.get(itemIndex), eventTag);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; weight 1 splits the row evenly
                // among the tiles it actually holds, so a short last row has wider tiles.
                LayoutParams itemParams = new LayoutParams(-1, -2, 1.0f);
                // A null item yields no view but still uses up its column slot, so that row just
                // holds one tile fewer.
                if (itemView != null) {
                    rowLayout.addView(itemView, itemParams);
                }
                itemIndex++;
                columnIndex++;
            }
            LayoutParams rowParams = new LayoutParams(-1, -2);
            // The first row has no top gap, later rows sit 18dp below the one before, and only the
            // last row gets the 21dp bottom margin; a single row gets both.
            if (rowIndex == 0) {
                rowParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 0.0f);
            } else {
                rowParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 18.0f);
            }
            if (rowIndex == rows - 1) {
                rowParams.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 21.0f);
            }
            addView(rowLayout, rowParams);
        }
    }

    /**
     * Returns null for a null item; otherwise a tile whose taps route to the item's link and send
     * a click statistic tagged with eventTag plus a click track event.
     */
    private View createMenuItemView(final DiscoveryTabListItem item, final String eventTag) {
        DiscoveryTabItemView itemView = new DiscoveryTabItemView(getContext());
        if (item != null) {
            ImageLoaderHelper.getProxy().display(itemView.iconView, item.icon, new LoaderOptions.Builder().error(R.drawable.default_item).placeholder(R.drawable.default_item).build());
            itemView.titleView.setText(item.title);
            itemView.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    OfoRouter.getInstance().route(item.link).navigate();
                    StatisticEvent.trackClick(R.string.discovery_click_0004, eventTag);
                    EventTrack eventTrack = new EventTrack.Builder().setClassify("usercontact").setPage("faxianpg").setName("resource_enter").setId(item.activityCode).setType(EventTrack.EventType.CLICK).setInfo(item.event_info).build();
                    EventTrackSend.send(eventTrack);
                }
            });
            // This view event is sent once, when the tile is built, and the same event is also
            // stored on the view under the auto_track_view tag.
            EventTrack eventTrack = new EventTrack.Builder().setClassify("usercontact").setPage("faxianpg").setName("resource").setId(item.activityCode).setType(EventTrack.EventType.VIEW).setInfo(item.event_info).build();
            itemView.setTag(com.zenvevel.pandora.R.id.auto_track_view, eventTrack);
            EventTrackSend.send(eventTrack);
        } else {
            itemView = null;
        }
        return itemView;
    }
}
