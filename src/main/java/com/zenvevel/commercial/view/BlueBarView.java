/*
 * Shows a bar with an icon or remote image and a line of text inside a shadowed layout, and
 * animates it into view. Both show methods fill the views and attach the caller's click listener
 * to the tips area. They then cancel any running animation and start a new one built against the
 * anchor view, so setAnchorView should be called first. The shadow is redrawn when the tips area
 * changes size, and hide undoes the shown state.
 */
package com.zenvevel.commercial.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.commercial.R;
import com.zenvevel.commercial.commercialview.CommercialView;
import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.PandoraAppHolder;
import com.zenvevel.pandora.utils.AnimatorUtils;
import com.zenvevel.pandora.widget.BlurShadowLayout;
import com.squareup.picasso.Picasso;

public class BlueBarView extends LinearLayout {
    private ImageView messageImage;
    private TextView messageText;
    private BlurShadowLayout shadowLayout;
    private LinearLayout tipsLayout;
    private AnimatorSet animatorSet;
    private View anchorView;
    /**
     * Last seen size of the tips area. Both start at 0, so the first layout with a nonzero size
     * triggers a shadow refresh.
     */
    private int lastWidth;
    private int lastHeight;

    public BlueBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to the bar and returns the bar itself,
        // so rootView and this find the same children.
        View rootView = inflater.inflate(R.layout.home_bluebar, this);
        messageImage = (ImageView) rootView.findViewById(R.id.im_bluebar_msg);
        messageText = (TextView) rootView.findViewById(R.id.tv_bluebar_msg);
        shadowLayout = (BlurShadowLayout) rootView.findViewById(R.id.ll_home_bluebar);
        tipsLayout = (LinearLayout) findViewById(R.id.rl_bluebar_tips);
        // Refresh the shadow whenever the tips area changes its size
        tipsLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A layout pass that keeps the size skips the refresh. For example, 300x80 laid
                // out again at 300x80 does nothing, while 320x80 refreshes once and caches the new
                // size.
                if (v.getWidth() != lastWidth || v.getHeight() != lastHeight) {
                    lastWidth = v.getWidth();
                    lastHeight = v.getHeight();
                    shadowLayout.refreshShadow();
                }
            }
        });
    }

    public void showBarWithIcon(@DrawableRes int resId, String text, ClickPositionListener callback, boolean hasRollBack) {
        CommercialView tipsHelper = new CommercialView(tipsLayout);
        messageImage.setVisibility(VISIBLE);
        messageImage.setImageResource(resId);
        messageText.setText(text);
        tipsHelper.setClickPositionListener(callback);
        // The previous animator set is cancelled before the field is replaced, or it would keep
        // driving the same shadow layout with no reference left to stop it.
        cancelAnimation();
        shadowLayout.setVisibility(VISIBLE);
        // anchorView is whatever setAnchorView last stored, or null if it was never called.
        animatorSet = AnimatorUtils.createAnimator(shadowLayout, anchorView);
        animatorSet.start();
    }

    public void showBarWithUrl(String imageUrl, String text, ClickPositionListener callback, boolean hasRollBack) {
        CommercialView tipsHelper = new CommercialView(tipsLayout);
        messageImage.setVisibility(VISIBLE);
        // Picasso loads asynchronously, so the placeholder shows until the download finishes.
        Picasso.with(PandoraAppHolder.getContext()).load(imageUrl)
                .placeholder(R.drawable.blue_bar_message).into(messageImage);
        messageText.setText(text);
        tipsHelper.setClickPositionListener(callback);
        cancelAnimation();
        shadowLayout.setVisibility(VISIBLE);
        animatorSet = AnimatorUtils.createAnimator(shadowLayout, anchorView);
        animatorSet.start();
    }

    public void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void hide() {
        messageImage.setVisibility(GONE);
        messageText.setText("");
        cancelAnimation();
        shadowLayout.setVisibility(GONE);
    }

    /**
     * Clears only a view Animation on the shadow layout. The Animator started by the show methods
     * is stopped by cancelAnimation instead.
     */
    public void clearShadowAnimation() {
        shadowLayout.clearAnimation();
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Both values are 0 before the tips area has been laid out.
     */
    public int[] getBlueBarSize() {
        if (tipsLayout == null) {
            return null;
        }
        return new int[]{tipsLayout.getWidth(), tipsLayout.getHeight()};
    }
}
