/*
 * Builds one discovery menu tile by inflating a layout into itself and exposing its icon and title
 * views as public fields for the owning grid to fill in.
 */
package com.zenvevel.discovery.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.discovery.R;

public class DiscoveryTabItemView extends LinearLayout {
    /**
     * Both views are assigned in every constructor, through initView.
     */
    public ImageView iconView;
    public TextView titleView;

    public DiscoveryTabItemView(Context context) {
        super(context);
        initView(context);
    }

    public DiscoveryTabItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscoveryTabItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this view makes the layout's children its own, so the id lookups below
        // must come after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.view_discovery_tab, this);
        this.iconView = (ImageView) findViewById(R.id.iv_header_item);
        this.titleView = (TextView) findViewById(R.id.tv_header_item);
        // Centred and vertical, which stacks the icon over the
        // title.
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }
}
