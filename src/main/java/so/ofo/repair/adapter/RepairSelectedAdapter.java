/*
 * Shows repair items, each wrapped with a selection flag, as rows of icon and subtitle with a mask
 * drawn over the selected one; setSelectedPosition makes the selection single-choice.
 */
package so.ofo.repair.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import so.ofo.repair.R;
import so.ofo.repair.entity.RepairItem;
import so.ofo.repair.entity.SelectableDataWrapper;

public class RepairSelectedAdapter
        extends BaseQuickAdapter<SelectableDataWrapper<RepairItem>, RepairSelectedAdapter.RepairItemViewHolder> {

    public RepairSelectedAdapter(List<SelectableDataWrapper<RepairItem>> data) {
        super(R.layout.repair_selected_item, data);
    }

    @Override
    protected void convert(RepairItemViewHolder helper, SelectableDataWrapper<RepairItem> item) {
        helper.setText(R.id.tv_item, item.value.getSubtitle());
        helper.setImageResource(R.id.iv_item, item.value.getIconRes());
        helper.setMaskVisible(item.selected);
    }

    /**
     * Marks only the given index selected and clears the rest, then redraws all rows; with three
     * items and position 1 the flags become false, true, false, and an out-of-range position such
     * as -1 clears them all.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            getData().get(i).selected = i == position;
        }
        notifyDataSetChanged();
    }

    public static class RepairItemViewHolder extends BaseViewHolder {
        /**
         * Found once per holder, so each bind only toggles its visibility.
         */
        private ImageView selectMask;

        public RepairItemViewHolder(View itemView) {
            super(itemView);
            selectMask = (ImageView) itemView.findViewById(R.id.select_mask);
        }

        void setMaskVisible(boolean isSelected) {
            selectMask.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }
}
