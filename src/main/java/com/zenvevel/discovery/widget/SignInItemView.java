/*
 * Builds in code a vertical day cell: a small day label over a fixed 52x48dp rounded box that
 * stacks a 20dp gold icon above the amount text. Every part is a public field, so the sign-in
 * dialog can fill and restyle them after construction.
 */
package com.zenvevel.discovery.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvevel.discovery.R;
import com.zenvevel.pandora.utils.common.ScreenUtils;

/**
 * One day cell of the 7-day sign-in dialog: "第N天" above a box (signInLayout) holding the gold
 * icon and the "N金币" amount. The dialog sets the texts, the box background and its size.
 */
public class SignInItemView extends LinearLayout {
    public TextView dayNumText;
    public TextView goldNumText;
    public ImageView goldIcon;
    public LinearLayout signInLayout;

    public SignInItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Centres the label and the box horizontally within the cell's width.
        setGravity(Gravity.CENTER_HORIZONTAL);

        dayNumText = new TextView(context);
        dayNumText.setTextSize(11);
        dayNumText.setTextColor(Color.DKGRAY);
        addView(dayNumText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        signInLayout = new LinearLayout(context);
        signInLayout.setOrientation(VERTICAL);
        signInLayout.setGravity(Gravity.CENTER);
        signInLayout.setBackgroundResource(R.drawable.round_gray_shape);
        addView(signInLayout, new LayoutParams(ScreenUtils.dpToPxInt(context, 52),
                ScreenUtils.dpToPxInt(context, 48)));

        int iconSize = ScreenUtils.dpToPxInt(context, 20);
        goldIcon = new ImageView(context);
        goldIcon.setImageResource(R.drawable.sign_in_day_gold);
        // LayoutParams here resolves to LinearLayout's, which matches signInLayout, so the icon
        // and amount stack vertically and are centred by the box's gravity.
        signInLayout.addView(goldIcon, new LayoutParams(iconSize, iconSize));

        goldNumText = new TextView(context);
        goldNumText.setTextSize(10);
        goldNumText.setTextColor(Color.GRAY);
        signInLayout.addView(goldNumText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Flexbox params let the dialog add the cell straight into a FlexboxLayout without passing
        // params of its own.
        setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
