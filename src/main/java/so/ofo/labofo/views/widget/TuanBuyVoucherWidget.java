/*
 * A LinearLayout that inflates a layout holding three icons and lets callers show or hide each
 * icon on its own, or hide the whole widget. Every constructor runs initViews, so the icon fields
 * are filled before any setter can be called.
 */
package so.ofo.labofo.views.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import so.ofo.labofo.R;

public class TuanBuyVoucherWidget extends LinearLayout {

    private ImageView tuanIcon;
    private ImageView buyIcon;
    private ImageView voucherIcon;

    public TuanBuyVoucherWidget(Context context) {
        super(context);
        initViews(context);
    }

    public TuanBuyVoucherWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TuanBuyVoucherWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated without a parent, so its root's own layout attributes are not
        // applied, and addView then gives it the LinearLayout default wrap_content parameters.
        View contentView = LayoutInflater.from(context).inflate(R.layout.tuan_buy_voucher_layout, null);
        addView(contentView);
        tuanIcon = contentView.findViewById(R.id.iv_tuan);
        buyIcon = contentView.findViewById(R.id.iv_buy);
        voucherIcon = contentView.findViewById(R.id.iv_voucher);
    }

    public void setBuy(boolean show) {
        if (buyIcon != null) {
            if (show) {
                buyIcon.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a hidden icon takes no space and the remaining
                // icons close up.
                buyIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setTuan(boolean show) {
        if (tuanIcon != null) {
            if (show) {
                tuanIcon.setVisibility(View.VISIBLE);
            } else {
                tuanIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setVoucher(boolean show) {
        if (tuanIcon != null) {
            if (show) {
                voucherIcon.setVisibility(View.VISIBLE);
            } else {
                voucherIcon.setVisibility(View.GONE);
            }
        }
    }

    public void hide() {
        // Hides this widget itself; the three icon states are left as they were.
        this.setVisibility(View.GONE);
    }

}
