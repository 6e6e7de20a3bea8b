/*
 * A single bottom tab: a RelativeLayout that inflates an icon and a red-dot badge into itself and
 * uses a ripple background for touch feedback. The owning tab row themes the icon through getIvTab
 * and toggles the badge through setRedDotVisible.
 */
package so.ofo.labofo.views.widget.bottomBar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import so.ofo.labofo.R;

public class BottomBar extends RelativeLayout {

    private ImageView tabIcon;
    private ImageView redDot;


    public BottomBar(Context context) {
        super(context);
        initView(context);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with this as parent, so the layout's children attach directly to this bar and
        // the lookups below search within it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, this);
        tabIcon = view.findViewById(R.id.iv_tab);
        setBackgroundResource(R.drawable.bg_default_ripple);
        redDot = view.findViewById(R.id.iv_red_dot);
    }

    public ImageView getIvTab() {
        return tabIcon;
    }

    public void setRedDotVisible(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        redDot.setVisibility(visibility);
    }
}
