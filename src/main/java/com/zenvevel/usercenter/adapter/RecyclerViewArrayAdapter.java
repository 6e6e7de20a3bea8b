/*
 * Serves as a base RecyclerView adapter that shows a list of T using a single item layout. A
 * subclass provides findViews, which builds a U of view references from an item view, and
 * bindData, which fills that U from an item. Each holder calls findViews once when created. Its
 * click listener looks up the item at the holder's current position and passes it with the U to
 * onItemClick, which does nothing by default. The RecyclerView callbacks simply forward to
 * createHolder and bindHolder.
 */
package com.zenvevel.usercenter.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public abstract class RecyclerViewArrayAdapter<T, U> extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private List<T> items;
    private final int layoutRes;

    static class Holder<T, U> extends RecyclerView.ViewHolder {
        public final U content;

        public Holder(@NonNull View itemView, @NonNull final RecyclerViewArrayAdapter<T, U> adapter) {
            super(itemView);
            this.content = adapter.findViews(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls to the tracing engine wrap the click handling, marking its entry and
                    // exit.
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // The position is read at click time, so clicks after inserts or removals
                    // reach the current item. NO_POSITION means the holder has no valid position,
                    // and the click is ignored.
                    int position = Holder.this.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        adapter.onItemClick(Holder.this.content, adapter.items.get(position));
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    public abstract void bindData(@NonNull U u, @NonNull T t);

    public abstract U findViews(@NonNull View view);

    public RecyclerViewArrayAdapter(@NonNull Context context, @NonNull List<T> items, @LayoutRes int layoutRes) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutRes = layoutRes;
    }

    public Holder<T, U> createHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies the layout params and the RecyclerView
        // attaches the view itself.
        return new Holder<>(this.inflater.inflate(this.layoutRes, parent, false), this);
    }

    public void bindHolder(@NonNull Holder<T, U> holder, int position) {
        bindData(holder.content, this.items.get(position));
    }

    public List<T> getItems() {
        return this.items;
    }

    /**
     * The list reference is kept, not copied, and the whole list is redrawn. Changes made to the
     * list from getItems need their own notify call.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    protected void onItemClick(@NonNull U holder, @NonNull T item) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is built by createHolder.
        bindHolder((Holder) holder, position);
    }
}
