/*
 * Builds a settings-style row from XML attributes by inflating a layout that holds a left label, a
 * right value and an optional arrow, then styling them once in the constructor. After construction
 * this class only changes the arrow's visibility itself, while callers get the right text view and
 * the arrow directly to update them.
 */
package com.zenvevel.pandora.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.utils.common.ScreenUtils;

public class MenuItemView extends RelativeLayout {

    private final ImageView rightArrow;
    private final TextView rightTextView;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_menu_item, this);
        // Sixteen dp of padding on every side, converted to pixels for the current screen density.
        int padding = (int) ScreenUtils.dpToPx(getContext(), 16.0F);
        this.setPadding(padding, padding, padding, padding);
        // Attributes not set on the element fall back to the theme's menuEntryStyle.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MenuItemView,
                R.attr.menuEntryStyle, 0);
        String leftText = ta.getString(R.styleable.MenuItemView_show_leftText);
        String rightText = ta.getString(R.styleable.MenuItemView_show_rightText);
        boolean showRightArrow = ta.getBoolean(R.styleable.MenuItemView_showRightArrow, false);
        int leftTextColor = ta.getColor(R.styleable.MenuItemView_left_textColor, getResources().getColor(R.color.item_title_color));
        int rightTextColor = ta.getColor(R.styleable.MenuItemView_right_textColor, getResources().getColor(R.color.item_content_color));
        boolean isTop = ta.getBoolean(R.styleable.MenuItemView_is_top_edge, false);
        boolean isBottom = ta.getBoolean(R.styleable.MenuItemView_is_bottom_edge, false);
        RelativeLayout content = findViewById(R.id.panel_content_area);
        LayoutParams layoutParams = (LayoutParams) content.getLayoutParams();
        // Rows marked as the first or last of a group get a twelve dp outer margin on the content
        // area, which spaces a group from its neighbours without extra views.
        if (isTop) {
            layoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 12.0F);
        }
        if (isBottom) {
            layoutParams.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 12.0F);
        }
        TextView leftTextView = findViewById(R.id.tv_left);
        rightTextView = findViewById(R.id.tv_right);
        rightArrow = findViewById(R.id.iv_right_arrow);
        if (leftText != null) {
            leftTextView.setText(leftText);
        }
        leftTextView.setTextColor(leftTextColor);
        // A missing right text sets null, which shows an empty value.
        rightTextView.setText(rightText);
        // The right text first takes the left color and keeps it only when the right color
        // resolves to Color.TRANSPARENT, which is zero. For example, a right_textColor of
        // transparent leaves both labels in the left color.
        rightTextView.setTextColor(leftTextColor);
        if (Color.TRANSPARENT != rightTextColor) {
            rightTextView.setTextColor(rightTextColor);
        }
        if (showRightArrow) {
            rightArrow.setVisibility(VISIBLE);
        } else {
            rightArrow.setVisibility(GONE);
        }
        // Recycled only after every attribute has been read, since the TypedArray cannot be used
        // afterwards.
        ta.recycle();
    }

    @NonNull
    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setShowRightArrow(boolean showRightArrow) {
        rightArrow.setVisibility(showRightArrow ? VISIBLE : GONE);
    }

    @NonNull
    public ImageView getRightArrow() {
        return rightArrow;
    }
}
