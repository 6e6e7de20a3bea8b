/*
 * A report dialog that fills its own labels from report_array and sends the report itself. The
 * caller sets the post with setItemData and its feed position with setPosition. A label tap
 * dismisses the dialog, logs statistics, and calls the repository's report with the post id and
 * the label text as the report type. On a true result it calls OnLabelClickListener with the
 * stored position and a toast message. KankanDislikeNewDialog builds such a listener from its
 * bottom strip to route results back to its host.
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
import com.zenvevel.discovery.contract.FeedOperationContract;
import com.zenvevel.discovery.data.FeedOperationDataSource;
import com.zenvevel.discovery.data.FeedOperationRepository;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.statistics.FeedListOpStatistics;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class KankanReportNewDialog extends OfoDialog {

    private RecyclerView mRecyclerView;
    private FeedOperationDataSource mFeedOperationDataSource;
    private FeedOperationContract.Statistics mStatistics;

    /**
     * Set by setItemData and setPosition; with no item set, a tap sends nothing.
     */
    private KankanNewsItem data;
    private int position;

    private List<KankanNewsItem.TagsBean> mLabelList = new ArrayList<>();

    private OnLabelClickListener mOnLabelClickListener;

    public static KankanReportNewDialog newInstance() {

        return new KankanReportNewDialog();
    }

    /**
     * Each dialog gets its own repository and statistics instance.
     */
    public KankanReportNewDialog() {
        mFeedOperationDataSource = new FeedOperationRepository();
        mStatistics = new FeedListOpStatistics();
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

                // The label's display text is sent as the report type.
                sendReport(mLabelList.get(position).name);
            }
        });

        mRecyclerView.setAdapter(adapter);

        // Labels are loaded here, after the adapter is attached, into the same list it wraps, so
        // there is no label setter. Each run of initViews appends the full array again.
        String[] contents = PandoraModule.getContext().getResources().getStringArray(R.array.report_array);

        List<KankanNewsItem.TagsBean> tagsBeans = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            KankanNewsItem.TagsBean tagsBean = new KankanNewsItem.TagsBean();
            tagsBean.name = contents[i];
            tagsBeans.add(tagsBean);
        }

        if (mLabelList != null) {
            mLabelList.addAll(tagsBeans);
        }
    }

    /**
     * Logged through trackShare with the post id and position before the request goes out. A
     * failure or a false result produces no callback.
     */
    private void sendReport(String reportName) {
        if (data != null) {
            mStatistics.trackShare(data.id, position);
            mFeedOperationDataSource.report(data.id, reportName)
                    .subscribe(new SingleObserver<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            handleResult(aBoolean);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        public void handleResult(boolean ok) {
                            if (ok && mOnLabelClickListener != null) {
                                // Reports the stored feed position, not the index of the tapped
                                // label.
                                mOnLabelClickListener.onLabelClick(position, PandoraModule.getContext().getResources().getString(R.string.dialog_report_toast));
                            }
                        }
                    });
        }
    }

    public KankanReportNewDialog setOnLabelClickListener(OnLabelClickListener listener) {
        mOnLabelClickListener = listener;

        return this;
    }

    public void showDialog(Fragment fragment, FragmentManager manager) {
        setAttachedFragment(fragment);

        show(manager, KankanReportNewDialog.class.getName());
    }

    public KankanReportNewDialog setItemData(KankanNewsItem itemData) {
        data = itemData;

        return this;
    }

    public KankanReportNewDialog setPosition(int pos) {
        position = pos;

        return this;
    }

    /**
     * position is the feed position from setPosition, and message is the report toast text.
     */
    public interface OnLabelClickListener {

        void onLabelClick(int position, String message);
    }

}
