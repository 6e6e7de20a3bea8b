/*
 * Custom button that keeps one private ripple drawable and tints it by recolouring the
 * GradientDrawable layer with id button_proper. The constructor reads the buttonBackgroundTint
 * styled attribute and, when it is present, passes the colour to setBackgroundTint. That method
 * sets the colour, reinstalls the ripple as the background, and puts back the padding it saved
 * beforehand.
 */
package com.zenvevel.login.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.zenvevel.login.R;

/**
 * Button whose background is its own ripple drawable, recoloured through one inner layer.
 */
public class CompatButton extends AppCompatButton {

    /**
     * mutate() gives this button its own drawable state, so recolouring it does not change other
     * drawables loaded from the same resource.
     */
    private final Drawable rippleDrawable;

    public CompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rippleDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.compat_button_ripple).mutate();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CompatButton);

        // Only attributes actually set in XML are visited; without buttonBackgroundTint the
        // constructor never installs the ripple as the background.
        for (int i = 0; i < typedArray.getIndexCount(); ++i) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.CompatButton_buttonBackgroundTint) {
                this.setBackgroundTint(typedArray.getColor(index, 0));
            }
        }

        typedArray.recycle();
    }

    /**
     * Assumes the ripple is a LayerDrawable whose button_proper layer is a GradientDrawable; any
     * other resource shape fails with a ClassCastException.
     */
    public void setBackgroundTint(int color) {
        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        int paddingRight = this.getPaddingRight();
        int paddingBottom = this.getPaddingBottom();
        ((GradientDrawable) ((LayerDrawable) this.rippleDrawable).findDrawableByLayerId(R.id.button_proper)).setColor(color);
        this.setBackgroundDrawable(this.rippleDrawable);

        // Changing the background resets the padding, so restore it
        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
