package so.ofo.labofo.utils.views;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a fixed list: every row is inflated from one layout, wrapped once
 * in the caller's holder object (newViewHolder), filled by populate and reports taps to
 * onItemClick. The holder may be any object, e.g. the row view itself.
 *
 * @param <T>  item type
 * @param <VH> holder type made by newViewHolder
 */
public abstract class SimpleRecyclerAdapter<T, VH> extends RecyclerView.Adapter<SimpleRecyclerAdapter.RowHolder<VH>> {

    private final Context context;
    private List<T> items;
    private final int layoutId;

    public SimpleRecyclerAdapter(Context context, List<T> items, @LayoutRes int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract VH newViewHolder(View convertView);

    public abstract void populate(VH vh, T item);

    protected void onItemClick(VH vh, T item) {
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RowHolder<VH> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RowHolder<>(view, newViewHolder(view));
    }

    @Override
    public void onBindViewHolder(final RowHolder<VH> holder, int position) {
        final T item = items.get(position);
        populate(holder.vh, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder.vh, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class RowHolder<VH> extends RecyclerView.ViewHolder {
        final VH vh;

        RowHolder(View itemView, VH vh) {
            super(itemView);
            this.vh = vh;
        }
    }
}
