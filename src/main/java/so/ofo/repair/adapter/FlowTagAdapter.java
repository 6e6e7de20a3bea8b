/*
 * Binds each tag string to a recycled text view and makes tapping a tag toggle it: the view's
 * selected flag and the shared selected set are flipped together, so the set matches what shows as
 * selected.
 */
package so.ofo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.repair.R;

public class FlowTagAdapter extends BaseFlowTagAdapter {



    public FlowTagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.repair_tag_item, null);
            holder.textView = (TextView) view.findViewById(R.id.tv_tag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(items.get(position));
        // Selection is restored from the set on every bind, since a recycled view may still carry
        // the flag of the tag it showed before.
        holder.textView.setSelected(selectedTags.contains(items.get(position)));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The view's current flag decides the direction; for tags A and B, tapping A once
                // adds it to the set, and tapping it again removes it.
                final boolean selected = view.isSelected();
                if (selected) {
                    view.setSelected(false);
                    selectedTags.remove(items.get(position));
                } else {
                    view.setSelected(true);
                    selectedTags.add(items.get(position));
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return view;
    }



}
