package com.zenvevel.bm_wallet.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bm_wallet.R;
import com.zenvevel.pandora.model.NewMsg;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

public class FinanceTabItemView extends RelativeLayout {

    public TextView titleView;
    public TextView redDotView;
    public ImageView iconView;
    public TextView tagView;

    public FinanceTabItemView(Context context) {
        super(context);
        initView(context);
    }

    public FinanceTabItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FinanceTabItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout's views to this view, so the lookups below find
        // them; every constructor runs this, so the four fields are set once built.
        LayoutInflater.from(getContext()).inflate(R.layout.view_finance_tab, this);
        titleView = (TextView) findViewById(R.id.tv_title_item);
        iconView = (ImageView) findViewById(R.id.iv_icon_item);
        redDotView = (TextView) findViewById(R.id.tv_red_dot);
        tagView = (TextView) findViewById(R.id.tv_tag);
    }

    public void setTips(String text) {
        // Both null and empty text hide the tag.
        if (TextUtils.isEmpty(text)) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            tagView.setText(text);
        }
    }

    public void setRedDot(NewMsg newMsg) {
        if (newMsg == null) {
            redDotView.setVisibility(GONE);
        } else {
            // A value of zero or below hides the dot even when a message is given, just as null
            // does.
            if (newMsg.value > 0) {
                // type 1 shows the count inside the dot
                if (newMsg.type == 1) {
                    redDotView.setText(String.valueOf(newMsg.value));
                }
                // For types other than 1 the dot shows with whatever text it already held, since
                // only type 1 rewrites it.
                redDotView.setVisibility(VISIBLE);
            } else {
                redDotView.setVisibility(GONE);
            }
        }
    }

    public void setIcon(String path) {
        ImageLoaderHelper.getProxy()
                .display(iconView, path, new LoaderOptions.Builder()
                        .placeholder(R.drawable.default_item)
                        .error(R.drawable.default_item)
                        .build());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
