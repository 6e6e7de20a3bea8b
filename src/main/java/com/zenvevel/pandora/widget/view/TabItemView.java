/*
 * A tab cell that combines an icon, a title, an optional subtitle, a tip label and a red dot,
 * inflated from one layout in every constructor. Text setters hide their view when given null or
 * empty text and show it otherwise. Icons load through the shared image loader, and RedDotUtils
 * draws the red dot from a NewMsg model. The child views are public, so callers may also change
 * them directly.
 */
package com.zenvevel.pandora.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.model.NewMsg;
import com.zenvevel.pandora.utils.RedDotUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

public class TabItemView extends ConstraintLayout {

    /**
     * Holds the model last passed to showRedDot; hideRedDot clears it.
     */
    private NewMsg newMsg;
    public ImageView iconView;
    public TextView tipsView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView redDotView;

    public TabItemView(Context context) {
        super(context);
        initViews(context);
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Children are added to this layout itself, so the ids below resolve within it.
        LayoutInflater.from(getContext()).inflate(R.layout.tab_view, this);
        iconView = findViewById(R.id.iv_menu_icon);
        tipsView = findViewById(R.id.tv_top_tips);
        titleView = findViewById(R.id.tv_menu_title);
        subtitleView = findViewById(R.id.tv_menu_subtitle);
        redDotView = findViewById(R.id.tv_red_dot);
        setBackgroundResource(R.drawable.bg_default_ripple);
    }

    public void setIconSize(int iconWidth, int iconHeight) {
        // Changes the existing layout params in place without requesting layout, so the new size
        // shows on the next layout pass.
        iconView.getLayoutParams().width = iconWidth;
        iconView.getLayoutParams().height = iconHeight;
    }

    public void setTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(GONE);
        } else {
            tipsView.setVisibility(VISIBLE);
            tipsView.setText(tips);
        }
    }

    public void hideTips() {
        tipsView.setVisibility(GONE);
    }

    public void showRedDot(NewMsg dotModel) {
        newMsg = dotModel;
        RedDotUtils.updateRedDot(newMsg, redDotView);
    }

    public void hideRedDot() {
        newMsg = null;
        redDotView.setVisibility(GONE);
    }

    public void loadIcon(String url, LoaderOptions options) {
        ImageLoaderHelper.getProxy().display(iconView, url, options);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setSubtitle(String text) {
        if (TextUtils.isEmpty(text)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(text);
        }
    }

    public void hideSubtitle() {
        subtitleView.setVisibility(GONE);
    }

    public void setRedDotLeftMargin(int leftMargin) {
        LayoutParams layoutParams = (LayoutParams) redDotView.getLayoutParams();
        // As with setIconSize, the margin is written in place and shows when the view is next laid
        // out.
        layoutParams.leftMargin = leftMargin;
    }
}
