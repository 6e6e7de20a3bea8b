/*
 * A horizontal row of equally weighted BottomBar tabs built from a list of BottomTabItem.
 * setTabItems creates or reuses one bar per item, themes its icon and installs a click handler. A
 * click on another tab goes through setSelectedIndex, which updates every bar's selected state and
 * reports the change. A click on the current tab reports a reselection instead. selectedIndex
 * starts at NONE, so the first selection reports an old index of -1.
 */
package so.ofo.labofo.views.widget.bottomBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.patch.PatchInstaller;
import com.zenvevel.pandora.utils.common.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.utils.ThemeUtils;

/**
 * 底部Tab
 */
public class BottomTabView extends LinearLayout {

    private List<BottomBar> bars;
    private List<BottomTabItem> items;

    /**
     * Stored in init before updateTopMargin runs, because that method needs it.
     */
    private Context context;
    private final static int NONE = -1;
    private int selectedIndex = NONE;
    private BottomTabItem selectedItem;

    private OnTabChangeListener tabChangeListener;

    /**
     * The top margin given to each newly created bar: 0 normally, negative when ThemeUtils reports
     * a changed theme.
     */
    private int topMargin;


    public BottomTabView(Context context) {
        super(context);
        init(context);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bars = new ArrayList<>();
        items = new ArrayList<>();
        setOrientation(HORIZONTAL);
        // Children may draw outside this row, so a bar shifted upward by a negative top margin is
        // not cut off.
        setClipChildren(false);
        updateTopMargin();
    }

    public void setTabItems(List<BottomTabItem> items) {
        // Null or empty input leaves the current tabs and items untouched.
        if (items == null || items.isEmpty()) return;
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            BottomTabItem item = items.get(i);
            BottomBar bar = null;
            // Existing bars are reused by index and only get a new icon, selected state and
            // listener; a bar is created and added only when none exists at that index.
            if (bars.size() > i) {
                bar = bars.get(i);
            } else {
                bar = new BottomBar(getContext());
                bars.add(bar);
                // The margin is re-read for each new bar, so a theme change between calls affects
                // only bars created afterwards.
                updateTopMargin();
                LinearLayout.LayoutParams lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                );
                // Width MATCH_PARENT with weight 1 on every bar splits the row evenly among them.
                lp.weight = 1;
                lp.topMargin = topMargin;

                bar.setLayoutParams(lp);
                addView(bar);
            }

            PatchInstaller.getInstance().setThemeDrawable(bar.getIvTab(), item.tabDrawable, item.keyPatchDrawable);
            // Selection comes from the current selectedIndex, so after a rebuild the same position
            // stays highlighted.
            bar.setSelected(selectedIndex == i);
            final int tabIndex = i;
            // Clicks go through the throttled handler, and tabIndex captures this loop's index for
            // it.
            bar.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (selectedIndex == tabIndex) {
                        // 当前已经是选中状态,则提供给调用者;
                        if (tabChangeListener != null) {
                            // selectedItem is passed as is; it holds the item recorded by the last
                            // setSelectedIndex call.
                            tabChangeListener.onTabReselected(tabIndex, selectedItem);
                        }
                    } else {
                        setSelectedIndex(tabIndex);
                    }
                }
            });
        }
    }

    public void setRedDot(int index, int visibility) {
        // Indexes outside the bars list are ignored.
        if (index < bars.size() && index >= 0) {
            BottomBar bar = bars.get(index);
            bar.setRedDotVisible(visibility);
        }
    }

    public void setSelectedIndex(int newIndex) {
        int oldIndex = selectedIndex;
        // Out-of-range or unchanged indexes return without touching any bar or calling the
        // listener. Example: from NONE, setSelectedIndex(0) reports (bar 0, -1, 0, item 0), and
        // calling it again with 0 does nothing.
        if (bars == null || items == null || newIndex >= items.size() || newIndex < 0 || newIndex == selectedIndex)
            return;

        selectedIndex = newIndex;
        selectedItem = items.get(selectedIndex);

        for (int j = 0; j < bars.size(); j++) {
            bars.get(j).setSelected(selectedIndex == j);
        }
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(bars.get(selectedIndex), oldIndex, selectedIndex, selectedItem);
        }
    }

    public void removeAllTabs() {
        // Only the views and bars are cleared. Items and selectedIndex remain, so a following
        // setTabItems rebuilds the bars with the same index selected.
        removeAllViews();
        bars.clear();
    }

    public void showTabs() {
        // Visibility is changed on each bar, not on the row itself.
        for (int i = 0; i < bars.size(); i++) {
            bars.get(i).setVisibility(VISIBLE);
        }
    }

    private void updateTopMargin() {
        if (!ThemeUtils.isThemeChanged()) {
            topMargin = 0;
        } else {
            // The converted value of 50 is negated so new bars sit above the row's top edge.
            topMargin = -ScreenUtils.pxToDpInt(context, 50f);
        }
    }

    public void hideTabs() {
        for (int i = 0; i < bars.size(); i++) {
            bars.get(i).setVisibility(GONE);
        }
    }

    /**
     * 底部Tab改变了回调接口。
     */
    public interface OnTabChangeListener {

        /**
         * @param tab          改变的Tab，新Tab
         * @param oldSelection 旧索引值
         * @param newSelection 新索引值
         * @param item         底部Tab的item对象
         */
        void onTabChanged(BottomBar tab, int oldSelection, int newSelection, BottomTabItem item);

        /**
         * 底部Tab重选的回调。
         * @param index 索引值
         * @param item  底部Tab的item对象
         */
        void onTabReselected(int index, BottomTabItem item);
    }

    public void setOnTabChangedListener(OnTabChangeListener listener) {
        // A single listener is kept; setting another replaces it, and null stops the callbacks.
        this.tabChangeListener = listener;
    }
}
