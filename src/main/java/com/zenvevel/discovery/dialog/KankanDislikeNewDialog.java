/*
 * A dislike dialog that sends the dislike itself instead of only reporting the choice. setItemData
 * takes the post and builds the label list and text-to-reason map from dislike_array plus the
 * post's tags, so it should precede showing. Tapping a label dismisses the dialog, logs
 * statistics, and calls the repository's dislike with the post id, reason and tag id. On a true
 * result it hands the position and a toast message to OnOperationListener. The bottom strip
 * instead gives the host a report listener that forwards report results to the same
 * onOperationDone.
 */
package com.zenvevel.discovery.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.adapter.DialogLabelAdapter;
import com.zenvevel.discovery.contract.FeedOperationContract;
import com.zenvevel.discovery.data.FeedOperationDataSource;
import com.zenvevel.discovery.data.FeedOperationRepository;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.statistics.FeedListOpStatistics;
import com.zenvevel.discovery.statistics.TopicPageStatistics;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KankanDislikeNewDialog extends OfoDialog {

    private RecyclerView mRecyclerView;
    private LinearLayout mBottomLayout;

    /**
     * Assigned in onSubscribe of the latest dislike request.
     */
    private Disposable disposable;
    private FeedOperationDataSource mFeedOperationDataSource;
    private FeedOperationContract.Statistics mStatistics;

    private KankanNewsItem mItemData;
    private List<KankanNewsItem.TagsBean> mLabelList = new ArrayList<>();
    private HashMap<String, String> mHashMap = new HashMap<>();
    /**
     * Set by setDialogSource; when true, each label tap is also logged to TopicPageStatistics.
     */
    private boolean mIsFromTopic;
    /**
     * The post's feed position, passed to statistics and back to the listener.
     */
    private int pos;

    private OnOperationListener mOnOperationListener;

    public static KankanDislikeNewDialog newInstance() {

        return new KankanDislikeNewDialog();
    }

    /**
     * Each dialog gets its own repository and statistics objects.
     */
    public KankanDislikeNewDialog() {
        mFeedOperationDataSource = new FeedOperationRepository();
        mStatistics = new FeedListOpStatistics();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.kankan_dislike_dialog;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCancelable(true);

        mRecyclerView = mContentView.findViewById(R.id.rv_dislike_label);
        mBottomLayout = mContentView.findViewById(R.id.ll_bottom);

        // add click behavior to bottom layout
        mBottomLayout.setOnClickListener(new OnContinuousClickListener() {

            @Override
            public void onThrottledClick(View v) {

                // Builds a KankanReportNewDialog listener that relays its position and message to
                // onOperationDone, and gives it to the host through provideReportListener. This
                // dialog does not open the report dialog itself.
                if (mOnOperationListener != null) {
                    KankanReportNewDialog.OnLabelClickListener listener = new KankanReportNewDialog.OnLabelClickListener() {
                        @Override
                        public void onLabelClick(int position, String message) {
                            if (mOnOperationListener != null) {
                                mOnOperationListener.onOperationDone(position, message);
                            }
                        }
                    };

                    mOnOperationListener.provideReportListener(listener);

                }

                dismiss();
            }
        });

        DialogLabelAdapter adapter = new DialogLabelAdapter(R.layout.kankan_dialog_label, mLabelList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();

                if (mHashMap != null && mLabelList != null && mLabelList.get(position) != null) {
                    // With six labels, every position passes this test. With four labels (four
                    // array items and no tags), position 2 fails both halves and no dislike is
                    // sent.
                    if (position >= 3 || position < mLabelList.size() - 2) {
                        sendDislike(mHashMap.get(mLabelList.get(position).name), mLabelList.get(position).id);
                    }

                    // Logged with the mapped reason code whether or not the request above went
                    // out.
                    if (mIsFromTopic) {
                        TopicPageStatistics.trackDislikeReason(mItemData.id, mHashMap.get(mLabelList.get(position).name));
                    }
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Records the click with its reason before sending, so statistics count attempts. Only a true
     * result reaches the listener; a false result or an error produces no callback. Does nothing
     * if no item was set.
     */
    private void sendDislike(String reason, String id) {
        if (mItemData != null) {
            mStatistics.trackClickWithReason(mItemData.id, pos, reason);
            mFeedOperationDataSource.dislike(mItemData.id, reason, id)
                    .subscribe(new SingleObserver<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            handleResult(aBoolean);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        public void handleResult(boolean ok) {
                            if (ok && mOnOperationListener != null) {
                                mOnOperationListener.onOperationDone(pos, PandoraModule.getContext().getResources().getString(R.string.dialog_dislike_toast));
                            }
                        }
                    });
        }
    }

    /**
     * The post must not be null, since its tags are read right away. Label order and mapping
     * follow the same scheme as KankanDislikeDialog.setLabelList: three fixed labels, one prefixed
     * label per tag, then the remaining array items as donot, except the last, which is
     * not_interest.
     */
    public KankanDislikeNewDialog setItemData(KankanNewsItem itemData) {
        mItemData = itemData;

        //将帖子里面的标签置于List中
        List<KankanNewsItem.TagsBean> tagsBeans = mItemData.tags;
        List<KankanNewsItem.TagsBean> tagList = new ArrayList<>();
        if (tagsBeans != null && tagsBeans.size() > 0) {
            for (int i = 0; i < tagsBeans.size(); i++) {
                KankanNewsItem.TagsBean tagsBean = new KankanNewsItem.TagsBean();
                tagsBean.id = tagsBeans.get(i).id;

                tagsBean.name = PandoraModule.getContext().getResources().getString(R.string.dialog_label_donot) + tagsBeans.get(i).name;
                tagList.add(tagsBean);
            }
        }

        String[] contents = PandoraModule.getContext().getResources().getStringArray(R.array.dislike_array);

        for (int i = 0; i < contents.length; i++) {
            KankanNewsItem.TagsBean tagsBean = new KankanNewsItem.TagsBean();
            tagsBean.name = contents[i];
            if (mLabelList != null) {
                mLabelList.add(tagsBean);
            }
        }

        if (mLabelList != null && mHashMap != null) {
            mLabelList.addAll(3, tagList);

            mHashMap.put(mLabelList.get(0).name, "low");
            mHashMap.put(mLabelList.get(1).name, "irrelevant");
            mHashMap.put(mLabelList.get(2).name, "seen");

            for (int i = 3; i < mLabelList.size() - 1; i++) {
                if (mLabelList.get(i) != null)
                    mHashMap.put(mLabelList.get(i).name, "donot");
            }

            mHashMap.put(mLabelList.get(mLabelList.size() - 1).name, "not_interest");
        }

        return this;
    }

    public void showDialog(Fragment fragment, FragmentManager manager) {
        setAttachedFragment(fragment);

        show(manager, KankanDislikeNewDialog.class.getName());
    }

    /**
     * Variant without setAttachedFragment, for callers that have only a FragmentManager.
     */
    public void showDialog(FragmentManager manager) {
        show(manager, KankanDislikeNewDialog.class.getName());
    }

    public KankanDislikeNewDialog setOnOperationListener(OnOperationListener listener) {
        mOnOperationListener = listener;

        return this;
    }

    public KankanDislikeNewDialog setDialogSource(boolean isFromTopic) {
        mIsFromTopic = isFromTopic;

        return this;
    }

    public KankanDislikeNewDialog setPosition(int position) {
        pos = position;

        return this;
    }

    /**
     * onOperationDone receives the feed position and a message on both dislike success and report
     * success. provideReportListener gives the host the callback to pass on to a report dialog.
     */
    public interface OnOperationListener {

        void onOperationDone(int position, String message);

        void provideReportListener(KankanReportNewDialog.OnLabelClickListener listener);
    }

}
