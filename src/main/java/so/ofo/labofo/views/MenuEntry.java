/*
 * Builds a settings-style row from the menu_entry layout, set up by styled attributes. These give
 * a background colour, left text with an icon, right text with an icon, and a right arrow that can
 * be hidden or tinted. A tap on the inner ripple target is forwarded through performClick to the
 * click listener set on this view, with trace calls around it. The right text view and the arrow
 * are exposed so callers can change them after inflation.
 */
package so.ofo.labofo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.labofo.R;

public class MenuEntry extends RelativeLayout {

    private final TextView rightTextView;
    private final ImageView rightArrow;

    public MenuEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_entry, this);
        // The default style comes from the menuEntryStyle theme attribute. Values below are read
        // by index into the MenuEntry styleable, so each index must match that array's order.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MenuEntry, R.attr.menuEntryStyle, 0);
        Drawable leftDrawable = ta.getDrawable(0);
        Drawable rightDrawable = ta.getDrawable(3);
        String textLeft = ta.getString(1);
        String textRight = ta.getString(2);
        boolean showRightArrow = ta.getBoolean(5, false);
        boolean tintArrow = ta.getBoolean(4, false);
        // Defaults are a black background and white content; a right text colour of 0 means none
        // was set.
        int backgroundColor = ta.getColor(8, Color.BLACK);
        int contentColor = ta.getColor(6, Color.WHITE);
        int rightTextColor = ta.getColor(7, 0);

        // background
        View bg = findViewById(R.id.menu_entry_bg);
        bg.setBackgroundColor(backgroundColor);

        // text left
        TextView left = (TextView) findViewById(R.id.left);

        rightTextView = (TextView) findViewById(R.id.right);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);

        // implement the click feedback
        View rippleTarget = findViewById(R.id.ripple_target);
        // Forwarding to performClick makes a tap on the ripple target run the listener set on this
        // MenuEntry.
        rippleTarget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                performClick();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // compound drawables
        left.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        // A missing drawable attribute gives null, which leaves that side without an icon.
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);

        if (textLeft != null) {
            left.setText(textLeft);
        }
        // The content colour applies to the left text whether or not any text was given.
        left.setTextColor(contentColor);

        // The arrow flag decides whether the right arrow is shown; the arrow is hidden
        // when the flag is false.
        if (!showRightArrow) {
            rightArrow.setVisibility(View.GONE);
        }
        if (textRight != null) {
            rightTextView.setText(textRight);
        }
        rightTextView.setTextColor(contentColor);
        // A value of 0 counts as unset and keeps contentColor; any other value overrides it.
        if (rightTextColor != 0) {
            rightTextView.setTextColor(rightTextColor);
        }

        if (tintArrow) {
            // Tinting replaces the layout's arrow image with the chevron, wrapped and tinted to
            // contentColor.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_chevron_right_white_24dp);
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable, contentColor);
            rightArrow.setImageDrawable(wrappedDrawable);
        }
        // Recycled last, after every attribute has been read.
        ta.recycle();
    }

    @NonNull
    public TextView getRightTextView() {
        return rightTextView;
    }

    @NonNull
    public ImageView getRightArrow() {
        return rightArrow;
    }

}
