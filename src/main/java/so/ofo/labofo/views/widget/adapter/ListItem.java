package so.ofo.labofo.views.widget.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of OfoRefreshListView: its layout and, per view id, the values bound to that view. A
 * TextView shows a CharSequence value, an ImageView an int drawable value, and a
 * View.OnClickListener value becomes the view's click handler.
 */
public class ListItem {

    private final int layoutId;
    private final SparseArray<Object[]> bindings = new SparseArray<>();

    public ListItem(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public ListItem bindView(@IdRes int viewId, Object[] values) {
        bindings.put(viewId, values);
        return this;
    }

    /** Applies the bound values to the views of a row inflated from getLayoutId(). */
    public void applyTo(View row) {
        for (int i = 0; i < bindings.size(); i++) {
            View view = row.getId() == bindings.keyAt(i) ? row : row.findViewById(bindings.keyAt(i));
            if (view == null) {
                continue;
            }
            for (Object value : bindings.valueAt(i)) {
                if (value instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) value);
                } else if (value instanceof CharSequence && view instanceof TextView) {
                    ((TextView) view).setText((CharSequence) value);
                } else if (value instanceof Integer && view instanceof ImageView) {
                    ((ImageView) view).setImageResource((Integer) value);
                }
            }
        }
    }
}
