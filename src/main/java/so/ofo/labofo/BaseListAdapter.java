/*
 * Abstract ArrayAdapter base that keeps its own item list and leaves row building to subclasses
 * through getView. getCount and getItem read that list rather than ArrayAdapter's storage, so
 * content changes must go through setItems, which swaps the list and notifies observers. Two
 * helpers let subclasses treat the last row differently.
 */
package so.ofo.labofo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D> extends ArrayAdapter<D> {

    protected LayoutInflater inflater;
    protected Context context;

    /**
     * Starts empty rather than null; setItems may replace it with null, which getCount and getItem
     * both tolerate.
     */
    private List<D> items = new ArrayList<D>();

    public BaseListAdapter(Context context) {
        // The built-in two-line layout only satisfies the super constructor; rows come from the
        // subclass's getView.
        super(context, android.R.layout.simple_list_item_2);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public D getItem(int position) {
        // A null or empty list yields null; on a non-empty list an out-of-range position throws
        // from List.get.
        return items == null || items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<D> items) {
        // Keeps the caller's list by reference, so later edits to it appear after the next
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<D> getItems() {
        return items;
    }

    /**
     * 适配器布局辅助函数。当position对应的item为最后一个时隐藏该view，否则显示。
     */
    public void updateDividerVisibility(int position, View contentView) {
        // With 3 items, positions 0 and 1 stay visible and position 2 is GONE; with 0 items the
        // check compares against -1 and no position matches.
        contentView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 适配器布局辅助函数。当position对应的item为最后一个时，该view的左右margin归零
     */
    public void resetLastItemMargin(int position, View itemView) {
        if (position == getCount() - 1) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Only margin-capable params are changed; other layout params leave the view
            // untouched, and top and bottom margins are kept.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
            }
        }
    }

    @Override
    @NonNull
    public abstract View getView(int position, View convertView, ViewGroup parent);    //由子类实现

    public interface ViewHolderSwitch {
        void onToggle(boolean toggle);
    }
}
