/*
 * Variant of the toggle tag adapter where tags only accumulate: every bound tag gets the same gray
 * background, and tapping one adds it to the inherited selected set and reports it to an optional
 * listener, without changing the view's selected state.
 */
package so.ofo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.repair.R;

public class AudioFlowTagAdapter extends FlowTagAdapter {

    private SelectedTagListener selectedListener;

    public AudioFlowTagAdapter(Context context) {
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
        // The background is reset on each bind, so a recycled view never keeps another tag's look.
        view.setBackgroundResource(R.drawable.gray_round_bg_normal);
        holder.textView.setText(items.get(position));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The set ignores repeats, but the listener still fires on every tap, so tapping
                // one tag twice reports it twice.
                selectedTags.add(items.get(position));
                if (selectedListener != null) selectedListener.selectedTag(items.get(position));
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return view;
    }

    public void setSelectedListener(SelectedTagListener selectedListener) {
        this.selectedListener = selectedListener;
    }

}
