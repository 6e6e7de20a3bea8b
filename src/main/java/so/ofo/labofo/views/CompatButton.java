/*
 * Gives a button its own copy of a ripple background and recolors it on demand. The constructor
 * reads the optional buttonBackgroundTint XML attribute. If present, its color goes to
 * setBackgroundTint, which fills the button_proper layer and reinstalls the drawable while keeping
 * the view's padding.
 */
package so.ofo.labofo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import so.ofo.labofo.R;

// A Button whose background is a layered ripple drawable; the tint is applied to its "button_proper" layer.
public class CompatButton extends AppCompatButton {
    private final Drawable rippleDrawable;

    public CompatButton(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        // mutate() gives this button its own drawable state, so tinting it does not recolor other
        // views that load the same resource.
        rippleDrawable = ContextCompat.getDrawable(context, R.drawable.compat_button_ripple).mutate();

        final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CompatButton);

        // Only attributes actually set for this view are iterated; without buttonBackgroundTint
        // the background is not replaced here.
        final int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            final int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.CompatButton_buttonBackgroundTint:
                    setBackgroundTint(a.getColor(attr, 0));
                    break;
                default:
            }
        }

        // The TypedArray must be recycled once reading is done and must not be used afterwards.
        a.recycle();
    }

    public void setBackgroundTint(final int tint) {
        // Setting a background drawable can replace the view's padding with the drawable's own, so
        // the current padding is saved here and restored after.
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getPaddingRight();
        final int bottom = getPaddingBottom();

        //noinspection ConstantConditions
        ((GradientDrawable) ((LayerDrawable) rippleDrawable).findDrawableByLayerId(R.id.button_proper)).setColor(tint);
        setBackgroundDrawable(rippleDrawable);

        setPadding(left, top, right, bottom);
    }
}
