package so.ofo.labofo.views.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of OfoRefreshListView over its ListItem rows. Each row is inflated from its own layout,
 * or from the list's layout when one is given; a ViewHooker may adjust a row after binding.
 */
public class OfoListAdapter extends BaseAdapter {

    /** Called after a row has been bound. */
    public interface ViewHooker {
        void onViewBound(int position, View row, ListItem item);
    }

    private final Context context;
    private final List<ListItem> items;
    private final int layoutId;
    private ViewHooker viewHooker;

    public OfoListAdapter(Context context, List<ListItem> items) {
        this(context, items, -1, null);
    }

    public OfoListAdapter(Context context, List<ListItem> items, int layoutId, ViewHooker hooker) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.viewHooker = hooker;
    }

    public void setViewHooker(ViewHooker hooker) {
        this.viewHooker = hooker;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItem(position);
        int rowLayout = layoutId > 0 ? layoutId : item.getLayoutId();
        View row = convertView;
        if (row == null || !Integer.valueOf(rowLayout).equals(row.getTag())) {
            row = LayoutInflater.from(context).inflate(rowLayout, parent, false);
            row.setTag(rowLayout);
        }
        item.applyTo(row);
        if (viewHooker != null) {
            viewHooker.onViewBound(position, row, item);
        }
        return row;
    }
}
