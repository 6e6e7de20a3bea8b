/*
 * Builds a padded menu row from an inflated layout, with a left title, a right value text and an
 * optional arrow, all configured from styled attributes at construction. The constructor reads the
 * attributes, adjusts the content panel's margins, applies text, colors and arrow visibility, then
 * recycles the attribute array. Afterwards the right text and arrow are reachable through getters,
 * and the arrow can be toggled.
 */
package so.ofo.labofo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.common.utils.display.DensityUtils;

import so.ofo.labofo.R;
import so.ofo.labofo.ResourceStyles;

public class MenuItemView extends RelativeLayout {
    private final ImageView rightArrow;
    private final TextView rightTextView;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_menu_item, this);
        int padding = (int) DensityUtils.dp2px(this.getContext(), 16f);
        this.setPadding(padding, padding, padding, padding);

        // 获取自定义属性
        TypedArray ta = getContext().obtainStyledAttributes(attrs, ResourceStyles.Styleables.MenuItem, R.attr.menuEntryStyle, 0);
        // Attributes are read by fixed index, 17 to 23, into the MenuItem styleable array, so
        // these positions must match that array's attribute order.
        String leftText = ta.getString(17);
        String rightText = ta.getString(18);
        boolean isShowRightArrow = ta.getBoolean(19, false);
        int titleColor = ta.getColor(20, getResources().getColor(R.color.item_title_color));
        int contentColor = ta.getColor(21, getResources().getColor(R.color.item_content_color));

        boolean setDefaultTopMargin = ta.getBoolean(22, false);
        boolean setDefaultBottomMargin = ta.getBoolean(23, false);

        RelativeLayout contentPanel = (RelativeLayout) findViewById(R.id.panel_content_area);
        // Margins are changed in place on the panel's existing params before the first layout, so
        // no setLayoutParams call is needed.
        LayoutParams lp = (LayoutParams) contentPanel.getLayoutParams();
        if (setDefaultTopMargin) {
            lp.topMargin = DensityUtils.dp2pxValue(getContext(), 12.0F);
        }

        if (setDefaultBottomMargin) {
            lp.bottomMargin = DensityUtils.dp2pxValue(getContext(), 12.0F);
        }

        // 获取layout中的子控件
        TextView leftTextView = (TextView) findViewById(R.id.tv_left);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightArrow = (ImageView) findViewById(R.id.iv_right_arrow);

        // 应用到控件
        if (leftText != null)
            leftTextView.setText(leftText);
        leftTextView.setTextColor(titleColor);
        // A missing right text leaves the view empty.
        rightTextView.setText(rightText);
        rightTextView.setTextColor(titleColor);
        // If contentColor resolves to 0, the right text keeps titleColor from the line above.
        if (contentColor != 0) {
            rightTextView.setTextColor(contentColor);
        }
        if (isShowRightArrow) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.GONE);
        }
        // Recycled only after every attribute read, since the array must not be used after this.
        ta.recycle();
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getRightArrow() {
        return rightArrow;
    }

    public void setShowRightArrow(boolean showRightArrow) {
        rightArrow.setVisibility(showRightArrow ? VISIBLE : GONE);
    }
}
