package so.ofo.labofo.views.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A side-menu entry: the title views it holds in the layout, then an optional hint text and an
 * unread dot at its end.
 */
public class ItemIndicator extends LinearLayout {

    private TextView showText;
    private View unreadIcon;

    public ItemIndicator(Context context) {
        this(context, null);
    }

    public ItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Shows the text at the end of the entry (hidden when empty). */
    public void setShowText(CharSequence text) {
        if (showText == null) {
            showText = new TextView(getContext());
            addView(showText);
        }
        showText.setText(text);
        showText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setUnreadIconVisible(boolean visible) {
        if (unreadIcon == null) {
            if (!visible) {
                return;
            }
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            unreadIcon = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            unreadIcon.setBackgroundDrawable(dot);
            addView(unreadIcon, new LayoutParams(size, size));
        }
        unreadIcon.setVisibility(visible ? VISIBLE : GONE);
    }
}
