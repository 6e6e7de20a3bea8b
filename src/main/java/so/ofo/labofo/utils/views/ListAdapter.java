package so.ofo.labofo.utils.views;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items: every row is inflated from one layout and wrapped
 * once in the caller's holder object. Subclasses make the holder (createViewHolder, or
 * createHolder), fill it (bindViewHolder, bindItemView or bind) and may react to row taps
 * (handleClick): the names its callers use for SimpleRecyclerAdapter's newViewHolder, populate and
 * onItemClick. The list can be replaced through setItems, e.g. when a next page is loaded.
 *
 * @param <T>  item type
 * @param <VH> holder type
 */
public abstract class ListAdapter<T, VH> extends SimpleRecyclerAdapter<T, VH> {

    public ListAdapter(Context context, List<T> items, @LayoutRes int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public VH newViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void populate(VH holder, T item) {
        bindViewHolder(holder, item);
    }

    @Override
    protected void onItemClick(VH holder, T item) {
        handleClick(holder, item);
    }

    public VH createViewHolder(@NonNull View view) {
        return createHolder(view);
    }

    public VH createHolder(@NonNull View view) {
        throw new UnsupportedOperationException("override createViewHolder or createHolder");
    }

    protected void bindViewHolder(@NonNull VH holder, @NonNull T item) {
        bindItemView(holder, item);
    }

    public void bindItemView(@NonNull VH holder, @NonNull T item) {
        bind(holder, item);
    }

    public void bind(@NonNull VH holder, @NonNull T item) {
    }

    protected void handleClick(@NonNull VH holder, @NonNull T item) {
    }
}
