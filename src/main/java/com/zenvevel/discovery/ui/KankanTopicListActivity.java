package com.zenvevel.discovery.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.adapter.KankanTopicItemAdapter;
import com.zenvevel.discovery.contract.KankanTopicContract;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.model.KankanTopicData;
import com.zenvevel.pandora.activities.base.SubBaseActivity;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.route.OfoRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of one Kankan topic ("topic" extra): a header with the topic's picture, name, like count
 * and a follow button, and the topic's news list. KankanTopicItemAdapter is both the list adapter
 * and the presenter; the page's listeners are KankanTopicListActivity$1 (paging), $2 (item
 * actions) and $3 (opening an item).
 */
@Route(path = "/discover/topic")
public class KankanTopicListActivity extends SubBaseActivity implements KankanTopicContract.View {

    boolean mIsFromList;
    String mTopic;
    int readBonusEntryCount;
    int minValidReadTimePerEntry;
    String source;

    KankanTopicContract.Presenter mPresenter;
    KankanTopicItemAdapter mKankanItemAdapter;

    private ImageView mTopicImage;
    private TextView mTopicTitle;
    private TextView mLikeCount;
    private TextView mFollowButton;
    private TextView mTopToast;
    private boolean mFollowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OfoRouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        addAppbar();
        setContentView(R.layout.activity_kankan_topic_list);
        if (!TextUtils.isEmpty(mTopic)) {
            setTitle(mTopic);
        }
        mTopicImage = (ImageView) findViewById(R.id.iv_topic_image);
        mTopicTitle = (TextView) findViewById(R.id.tv_topic_title);
        mLikeCount = (TextView) findViewById(R.id.tv_topic_like_count);
        mFollowButton = (TextView) findViewById(R.id.tv_topic_follow);
        mTopToast = (TextView) findViewById(R.id.tv_top_toast);
        mFollowButton.setOnClickListener(v -> {
            if (mFollowed) {
                mPresenter.unfollowTopic(mTopic);
            } else {
                mPresenter.followTopic(mTopic);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_topic_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        KankanTopicItemAdapter adapter = new KankanTopicItemAdapter(recyclerView, R.layout.item_top_news, this);
        setPresenter(adapter);
        mKankanItemAdapter = adapter;
        recyclerView.setAdapter(adapter);
        adapter.setFetchDataListener(new KankanTopicListActivity$1(this));
        adapter.setListener(new KankanTopicListActivity$2(this));
        adapter.setOnItemClickListener(new KankanTopicListActivity$3(this));
        adapter.refresh2();
    }

    @Override
    public void setPresenter(KankanTopicContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoadingErrorView() {
        mTopToast.setVisibility(View.VISIBLE);
        mTopToast.setText(R.string.kankan_topic_load_error);
    }

    @Override
    public void showCacheDataAndStartLoad(List<KankanNewsItem> list) {
        mKankanItemAdapter.setPageData(list);
    }

    /**
     * The topic page gives no sign-in reward.
     */
    @Override
    public void showSignInPopup(int reward, ArrayList<Integer> countList) {
    }

    @Override
    public void showTopicHeader(KankanTopicData.KankanTopicItem data) {
        if (data == null) {
            return;
        }
        mTopicTitle.setText(TextUtils.isEmpty(data.raw_topic) ? mTopic : data.raw_topic);
        mLikeCount.setText(String.valueOf(data.like_count));
        if (!TextUtils.isEmpty(data.topic_image)) {
            ImageLoaderHelper.getProxy().display(mTopicImage, data.topic_image);
        }
        showFollowed(data.like);
    }

    @Override
    public void followSubTopicSuccess(boolean result) {
        showFollowed(result);
    }

    @Override
    public void unfollowSubTopicSuccess(boolean result) {
        showFollowed(!result);
    }

    @Override
    public void showTopToast(String toastRes) {
        if (!TextUtils.isEmpty(toastRes)) {
            mTopToast.setVisibility(View.VISIBLE);
            mTopToast.setText(toastRes);
        }
    }

    @Override
    public void finishPage() {
        finish();
    }

    private void showFollowed(boolean followed) {
        mFollowed = followed;
        mFollowButton.setText(followed ? R.string.has_attention_topic : R.string.item_attention);
    }
}
