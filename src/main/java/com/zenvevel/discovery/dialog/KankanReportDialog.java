/*
 * Shows a two-column grid of report labels supplied by the caller. On a tap it dismisses and
 * passes the tapped label's name to OnLabelClickListener, sending no request itself. setLabelList
 * should run before showing, since the adapter wraps the same list.
 */
package com.zenvevel.discovery.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.adapter.DialogLabelAdapter;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import java.util.ArrayList;
import java.util.List;

public class KankanReportDialog extends OfoDialog {

    private RecyclerView mRecyclerView;

    private List<KankanNewsItem.TagsBean> mLabelList = new ArrayList<>();

    private OnLabelClickListener mOnLabelClickListener;

    public static KankanReportDialog newInstance() {

        return new KankanReportDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.kankan_report_dialog;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCancelable(true);

        mRecyclerView = mContentView.findViewById(R.id.rv_report_label);

        DialogLabelAdapter adapter = new DialogLabelAdapter(R.layout.kankan_dialog_label, mLabelList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();

                if (mLabelList != null) {
                    // The listener is called without a null check, so it has to be set before any
                    // tap.
                    mOnLabelClickListener.onLabelClick(mLabelList.get(position).name);
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Appends to whatever is already in the list; a null argument makes ArrayList.addAll throw
     * NullPointerException.
     */
    public KankanReportDialog setLabelList(List<KankanNewsItem.TagsBean> tagsBeans){

        if (mLabelList != null) {
            mLabelList.addAll(tagsBeans);
        }

        return this;
    }

    public KankanReportDialog setOnLabelClickListener(OnLabelClickListener listener) {
        mOnLabelClickListener = listener;

        return this;
    }

    public void showDialog (Fragment fragment, FragmentManager manager) {
        setAttachedFragment(fragment);

        show(manager, KankanReportDialog.class.getName());
    }

    public interface OnLabelClickListener {

        void onLabelClick(String label);
    }
}
