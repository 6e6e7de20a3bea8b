package com.zenvevel.discovery.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

/**
 * One tile of a feed item's picture grid: the picture, with a small corner label ("GIF" or
 * "长图") that the provider shows when it applies. Its layout params are the grid's flexbox params.
 */
public class KankanPictureView extends FrameLayout {
    public ImageView picImage;
    public TextView picText;

    public KankanPictureView(Context context) {
        super(context);
        picImage = new ImageView(context);
        addView(picImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        picText = new TextView(context);
        picText.setTextColor(Color.WHITE);
        picText.setBackgroundColor(0x99000000);
        picText.setTextSize(10);
        picText.setVisibility(View.GONE);
        addView(picText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));

        setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
