/*
 * Shows one topic's news feed and lets the user follow or unfollow the topic from the header.
 * onCreate sets the adapter up as presenter, attaches its listeners and only then asks for the
 * first page. Each page the adapter requests goes through TopicNewsFetcher to the presenter's
 * loadTopicNews, and each successful page records a topic view. The presenter answers through the
 * View methods here, which fill the header, the follow label and the top toast. mFollowed is the
 * one piece of page state that those answers and the follow button share.
 */
package com.zenvevel.discovery.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.adapter.KankanTopicItemAdapter;
import com.zenvevel.discovery.contract.KankanTopicContract;
import com.zenvevel.discovery.dialog.KankanDislikeNewDialog;
import com.zenvevel.discovery.dialog.KankanReportNewDialog;
import com.zenvevel.discovery.listener.NewsDataOpsListener;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.model.KankanTopicData;
import com.zenvevel.discovery.statistics.TopicPageStatistics;
import com.zenvevel.pandora.OfoMultipleItemBaseAdapter;
import com.zenvevel.pandora.activities.base.SubBaseActivity;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.route.OfoRouter;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * The page of one Kankan topic ("topic" extra): a header with the topic's picture, name, like count
 * and a follow button, and the topic's news list. KankanTopicItemAdapter is both the list adapter
 * and the presenter; the page's listeners are TopicNewsFetcher (paging), NewsItemActionListener (item
 * actions) and NewsItemOpener (opening an item).
 */
@Route(path = "/discover/topic")
public class KankanTopicListActivity extends SubBaseActivity implements KankanTopicContract.View {

    /**
     * Picks the view event each loaded page records: true records a topic-list view, false a share
     * view.
     */
    boolean mIsFromList;
    /**
     * Topic name, used as the page title, the header fallback, the follow argument and, in quotes,
     * the news query. It is never assigned in this class and is read only after OfoRouter's
     * inject(this) call.
     */
    String mTopic;
    int readBonusEntryCount;
    int minValidReadTimePerEntry;
    /**
     * Sent in quotes with every news request; when null, string concatenation turns it into the
     * text null.
     */
    String source;

    /**
     * Same object as mKankanItemAdapter, set through setPresenter; TopicNewsFetcher reads it on
     * every fetch.
     */
    KankanTopicContract.Presenter mPresenter;
    KankanTopicItemAdapter mKankanItemAdapter;

    private ImageView mTopicImage;
    private TextView mTopicTitle;
    private TextView mLikeCount;
    private TextView mFollowButton;
    private TextView mTopToast;
    /**
     * Follow state as the button shows it. It is false until the header arrives, so a click before
     * then calls follow.
     */
    private boolean mFollowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any field is read.
        OfoRouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        addAppbar();
        setContentView(R.layout.activity_kankan_topic_list);
        // With no topic the default title stays.
        if (!TextUtils.isEmpty(mTopic)) {
            setTitle(mTopic);
        }
        mTopicImage = (ImageView) findViewById(R.id.iv_topic_image);
        mTopicTitle = (TextView) findViewById(R.id.tv_topic_title);
        mLikeCount = (TextView) findViewById(R.id.tv_topic_like_count);
        mFollowButton = (TextView) findViewById(R.id.tv_topic_follow);
        mTopToast = (TextView) findViewById(R.id.tv_top_toast);
        // The click does not change the label; the label changes only when the presenter answers
        // through followSubTopicSuccess or unfollowSubTopicSuccess.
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
        // The presenter is set before the listeners and refreshFirstPage, so the first fetch never
        // sees a null mPresenter.
        setPresenter(adapter);
        mKankanItemAdapter = adapter;
        recyclerView.setAdapter(adapter);
        adapter.setFetchDataListener(new TopicNewsFetcher(this));
        adapter.setListener(new NewsItemActionListener(this));
        adapter.setOnItemClickListener(new NewsItemOpener(this));
        // Runs last, after all three listeners are attached, so the first page's result, error and
        // taps are all handled.
        adapter.refreshFirstPage();
    }

    @Override
    public void setPresenter(KankanTopicContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoadingErrorView() {
        // The load error reuses the top toast view, and the text stays until showTopToast replaces
        // it.
        mTopToast.setVisibility(View.VISIBLE);
        mTopToast.setText(R.string.kankan_topic_load_error);
    }

    @Override
    public void showCacheDataAndStartLoad(List<KankanNewsItem> list) {
        // Only hands the list to the adapter as page data; nothing here starts a request.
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
        // Null data leaves the header as it was.
        if (data == null) {
            return;
        }
        // An empty raw_topic falls back to the name the page was opened with.
        mTopicTitle.setText(TextUtils.isEmpty(data.raw_topic) ? mTopic : data.raw_topic);
        mLikeCount.setText(String.valueOf(data.like_count));
        // An empty image URL skips loading, so the image view keeps what it showed.
        if (!TextUtils.isEmpty(data.topic_image)) {
            ImageLoaderHelper.getProxy().display(mTopicImage, data.topic_image);
        }
        showFollowed(data.like);
    }

    @Override
    public void followSubTopicSuccess(boolean result) {
        // result is the new follow state.
        showFollowed(result);
    }

    @Override
    public void unfollowSubTopicSuccess(boolean result) {
        // result is inverted: true means the unfollow went through, so the follow label returns;
        // false marks the topic as followed.
        showFollowed(!result);
    }

    @Override
    public void showTopToast(String toastRes) {
        // Empty text is ignored, and any earlier toast text stays on screen.
        if (!TextUtils.isEmpty(toastRes)) {
            mTopToast.setVisibility(View.VISIBLE);
            mTopToast.setText(toastRes);
        }
    }

    @Override
    public void finishPage() {
        finish();
    }

    /**
     * Every follow-state change goes through here, which keeps the flag and the label in step.
     */
    private void showFollowed(boolean followed) {
        mFollowed = followed;
        mFollowButton.setText(followed ? R.string.has_attention_topic : R.string.item_attention);
    }

    private static class TopicNewsFetcher implements OfoMultipleItemBaseAdapter.OnFetchDataListener<KankanNewsItem> {
        final KankanTopicListActivity activity;

        TopicNewsFetcher(KankanTopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEmptyData() {
        }

        @Override
        public Single<List<KankanNewsItem>> fetchData(int page, int pageSize) {
            // Topic and source are each wrapped in double quotes, so the topic Travel is sent as
            // "Travel". A view is recorded on every successful page, not only on the first.
            return this.activity.mPresenter.loadTopicNews("\"" + this.activity.mTopic + "\"", page, "\"" + this.activity.source + "\"").doOnSuccess(new TopicPageViewRecorder(this));
        }

        @Override
        public void onFetchError(int nextPage, Throwable t) {
            // A failure on any page, first or later, shows the same top error text.
            this.activity.showLoadingErrorView();
        }
    }

    private static class TopicPageViewRecorder implements Consumer<List<KankanNewsItem>> {
        final TopicNewsFetcher fetcher;

        TopicPageViewRecorder(TopicNewsFetcher fetcher) {
            this.fetcher = fetcher;
        }

        @Override
        public void accept(List<KankanNewsItem> newTopics) throws Exception {
            if (this.fetcher.activity.mIsFromList) {
                TopicPageStatistics.trackTopicListView(this.fetcher.activity.mTopic);
            } else {
                TopicPageStatistics.trackTopicShareView(this.fetcher.activity.mTopic);
            }
        }
    }

    /**
     * Only item actions do anything here; data and ad events are ignored.
     */
    private static class NewsItemActionListener implements NewsDataOpsListener {
        final KankanTopicListActivity activity;

        NewsItemActionListener(KankanTopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDataEvent(String eventName, String eventValue) {
        }

        @Override
        public void onAdAction(AdDetail ad, String eventName, String eventValue) {
        }

        @Override
        public void onNewsItemAction(KankanNewsItem item, int position) {
            // Builds a new dislike dialog for the tapped item and its position each time; its
            // outcome comes back through DislikeOperationListener.
            KankanDislikeNewDialog.OnOperationListener operationListener = new DislikeOperationListener(this, item, position);
            KankanDislikeNewDialog.newInstance().setItemData(item).setPosition(position).setDialogSource(true).setOnOperationListener(operationListener).showDialog(this.activity.getSupportFragmentManager());
        }
    }

    private static class DislikeOperationListener implements KankanDislikeNewDialog.OnOperationListener {
        final KankanNewsItem item;
        final int position;
        final NewsItemActionListener actionListener;

        DislikeOperationListener(NewsItemActionListener actionListener, KankanNewsItem item, int position) {
            this.actionListener = actionListener;
            this.item = item;
            this.position = position;
        }

        @Override
        public void provideReportListener(KankanReportNewDialog.OnLabelClickListener onLabelClickListener) {
            // The report dialog gets the captured item and position and is shown with the dislike
            // dialog's class name as its tag.
            KankanReportNewDialog.newInstance().setItemData(this.item).setOnLabelClickListener(onLabelClickListener).setPosition(this.position).show(this.actionListener.activity.getSupportFragmentManager(), KankanDislikeNewDialog.class.getName());
        }

        @Override
        public void onOperationDone(int position, String reason) {
            // Uses the position the dialog reports, not the captured position field.
            this.actionListener.activity.mKankanItemAdapter.onItemActionAt(position, reason);
        }
    }

    private static class NewsItemOpener implements BaseQuickAdapter.OnItemClickListener {
        final KankanTopicListActivity activity;

        NewsItemOpener(KankanTopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // A null item ignores the tap.
            KankanNewsItem entity = (KankanNewsItem) baseQuickAdapter.getItem(position);
            if (entity != null) {
                // Opens the feeds page with the item wrapped by Parceler and its list position as
                // index; navigate() is called without this activity.
                OfoRouter.getInstance().route("feeds").withParcelable("object", Parcels.wrap(entity)).withInt("index", position).navigate();
            }
        }
    }
}
