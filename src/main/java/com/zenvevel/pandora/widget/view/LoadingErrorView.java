/*
 * Error panel with a tip text, an icon and a retry button, inflated from
 * R.layout.view_loading_error into this centered, vertical LinearLayout. Every constructor runs
 * initView, so the child references the setters use exist whichever way the view is built.
 */
package com.zenvevel.pandora.widget.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.common.OnContinuousClickListener;

public class LoadingErrorView extends LinearLayout {

    private TextView tipsView;
    private ImageView iconView;
    private TextView retryView;

    public LoadingErrorView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_loading_error, this);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.f5f5f5));
        tipsView = (TextView) findViewById(R.id.tv_tips);
        iconView = (ImageView) findViewById(R.id.iv);
        retryView = (TextView) findViewById(R.id.tv_retry);
    }

    public void setOnRetryClickListener(OnContinuousClickListener clickListener) {
        // Replaces any earlier retry listener.
        retryView.setOnClickListener(clickListener);
    }

    public void setTips(String content) {
        tipsView.setText(content);
    }

    public void setIcon(@DrawableRes int iconId) {
        iconView.setImageResource(iconId);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden retry button takes no space in the layout.
     */
    public void setRetryVisiable(boolean visiable) {
        if (visiable) {
            retryView.setVisibility(VISIBLE);
        } else {
            retryView.setVisibility(GONE);
        }
    }
}
