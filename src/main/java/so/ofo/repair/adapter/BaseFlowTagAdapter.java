/*
 * Base list adapter for flow tag layouts: it keeps tag strings in an ordered list and the chosen
 * tags in a set that subclasses read and change while binding views.
 */
package so.ofo.repair.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseFlowTagAdapter extends BaseAdapter {
    protected final Context context;
    protected List<String> items = new ArrayList<>();
    protected Set<String> selectedTags = new HashSet<>();
    @Override
    public Object getItem(int i) {
        return getTagAt(i);
    }

    public BaseFlowTagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public String getTagAt(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    public void addItems(List<String> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears before appending, so the list is replaced and the view refreshed once; the selected
     * set is left untouched.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        addItems(items);
    }


    /**
     * Returns the live set, not a copy.
     */
    public Set<String> getSelectedTags() {
        return selectedTags;
    }

    static class ViewHolder {
        TextView textView;
    }

    public interface SelectedTagListener {
        void selectedTag(String tag);
    }
}
