/*
 * Serves both as the multi-type RecyclerView adapter for the Kankan news feed and as the presenter
 * behind KankanContract.View, so network calls, preference caching and row updates meet in one
 * class. Feed data comes either from the preferences cache (refresh) or from the GraphQL news
 * query (loadCachedNews). Both paths go through buildSupportedItems, which keeps only items whose
 * cell_style is a key of the static SUPPORTED_CELL_STYLES map and delivers them on the main
 * thread, bound to the view's destroy event. Row providers report user actions back through
 * NewsItemOpsListener: removals and follows are handled here, while ad, tracking and click events
 * go on to an optional NewsDataOpsListener. Topic follow and hide requests, and the gold config
 * lookup for logged-in users, report their results through the view.
 */
package com.zenvevel.discovery.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvevel.discovery.contract.KankanContract;
import com.zenvevel.discovery.listener.NewsDataOpsListener;
import com.zenvevel.discovery.listener.NewsItemOpsListener;
import com.zenvevel.discovery.model.KankanGoldConfigRequest;
import com.zenvevel.discovery.model.KankanGoldConfigResponse;
import com.zenvevel.discovery.model.KankanHideTopicDetail;
import com.zenvevel.discovery.model.KankanNewsData;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.network.KankanHttpService;
import com.zenvevel.discovery.provider.AdWindowNewsItemProvider;
import com.zenvevel.discovery.provider.ExpandableImageTextProvider;
import com.zenvevel.discovery.provider.ExpandableTextItemProvider;
import com.zenvevel.discovery.provider.KankanAdvertisingProvider;
import com.zenvevel.discovery.provider.MultiplePictureArrayProvider;
import com.zenvevel.discovery.provider.OnlyTitleNewsItemProvider;
import com.zenvevel.discovery.provider.PicTextAdProvider;
import com.zenvevel.discovery.provider.RecommendNewsProvider;
import com.zenvevel.discovery.provider.ThemeRecommendItemProvider;
import com.zenvevel.discovery.query.GraphQLQueryUtils;
import com.zenvevel.discovery.utils.UniqueIdUtils;
import com.zenvevel.pandora.OfoMultipleItemBaseAdapter;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Adapter for kankan data binding
 */

public class KankanItemAdapter extends OfoMultipleItemBaseAdapter<KankanNewsItem, BaseViewHolder> implements
        KankanContract.Presenter, NewsItemOpsListener {

    public static final int REFRESH_TYPE = 1;

    /**
     * Receives every result shown to the user. Its getDestroyEvent transformer is composed into
     * the feed, follow, hide and gold-config chains, so results stop once the view is destroyed.
     */
    private KankanContract.View view;

    public static final String BOTTOM_REFRESH = "bottom_refresh";

    public static final String TOP_REFRESH = "top_refresh";

    /**
     * Preferences key under which the first page of news is cached. getKankanData and saveNewsData
     * share it, and refresh uses it only as the seed value of its Single.
     */
    private static final String KEY_KANKAN_DATA = "key_kankan_data";

    /**
     * Static, so one map is shared by every adapter instance and refilled by each constructor with
     * the same entries. Only the keys matter: buildSupportedItems drops any item whose cell_style
     * is not a key, so an item with cell_style 5 or 10 never reaches the list.
     */
    public static final HashMap<Integer, Integer> SUPPORTED_CELL_STYLES = new HashMap<>();

    /**
     * Optional outside receiver for ad, tracking and click events. It stays null until
     * setOpsListener is called, and until then the forwarding methods drop those events.
     */
    private NewsDataOpsListener opsListener;

    /**
     * The row view type is the item's raw cell_style number, read through getCellStyle so a
     * subclass can change the mapping.
     */
    @Override
    protected int getItemType(KankanNewsItem linkItem) {
        return getCellStyle(linkItem);
    }

    /**
     * The view is stored and the style map filled before setupProviders is called.
     */
    public KankanItemAdapter(RecyclerView parent, int type, KankanContract.View view) {
        super(parent, type);
        this.view = view;

        SUPPORTED_CELL_STYLES.put(0, 0);
        SUPPORTED_CELL_STYLES.put(4, 4);
        SUPPORTED_CELL_STYLES.put(6, 6);
        SUPPORTED_CELL_STYLES.put(7, 7);
        SUPPORTED_CELL_STYLES.put(2, 2);
        SUPPORTED_CELL_STYLES.put(1, 1);
        SUPPORTED_CELL_STYLES.put(3, 3);
        SUPPORTED_CELL_STYLES.put(8, 8);
        SUPPORTED_CELL_STYLES.put(9, 9);

        setupProviders();
    }

    protected int getCellStyle(KankanNewsItem kankanNewsItem) {
        return kankanNewsItem.cell_style;
    }

    /**
     * Every provider except OnlyTitleNewsItemProvider gets this adapter as its ops listener and
     * fromTopic set to false. The row actions those providers report therefore reach this
     * adapter's NewsItemOpsListener methods.
     */
    @Override
    public void registerProviders() {
        MultiplePictureArrayProvider provider1 = new MultiplePictureArrayProvider();
        RecommendNewsProvider provider2 = new RecommendNewsProvider();
        AdWindowNewsItemProvider provider3 = new AdWindowNewsItemProvider();

        KankanAdvertisingProvider kankanAdvertisingProvider = new KankanAdvertisingProvider();
        ExpandableImageTextProvider expandableImageTextProvider = new ExpandableImageTextProvider();
        ExpandableTextItemProvider expandableTextItemProvider = new ExpandableTextItemProvider();
        PicTextAdProvider picTextAdProvider = new PicTextAdProvider();
        ThemeRecommendItemProvider themeRecommendItemProvider = new ThemeRecommendItemProvider();

        provider1.setOpsListener(this);
        provider2.setOpsListener(this);
        kankanAdvertisingProvider.setOpsListener(this);
        picTextAdProvider.setOpsListener(this);
        provider3.setOpsListener(this);
        expandableImageTextProvider.setOpsListener(this);
        expandableTextItemProvider.setOpsListener(this);
        themeRecommendItemProvider.setOpsListener(this);

        provider1.setFromTopic(false);
        provider2.setFromTopic(false);
        kankanAdvertisingProvider.setFromTopic(false);
        picTextAdProvider.setFromTopic(false);
        provider3.setFromTopic(false);
        expandableImageTextProvider.setFromTopic(false);
        expandableTextItemProvider.setFromTopic(false);
        themeRecommendItemProvider.setFromTopic(false);

        //一个Text只显示标题
        providerDelegate.addProvider(new OnlyTitleNewsItemProvider());
        //多张图片
        providerDelegate.addProvider(provider1);
        //推荐
        providerDelegate.addProvider(provider2);
        //Ads
        providerDelegate.addProvider(kankanAdvertisingProvider);
        //带图标题
        providerDelegate.addProvider(expandableTextItemProvider);
        //普通带图
        providerDelegate.addProvider(expandableImageTextProvider);
        //广告窗
        providerDelegate.addProvider(provider3);
        //静态广告
        providerDelegate.addProvider(picTextAdProvider);
        //Theme
        providerDelegate.addProvider(themeRecommendItemProvider);
    }

    /**
     * Returns whatever saveNewsData last stored under KEY_KANKAN_DATA. loadPage and refresh both
     * treat a null result as no cache.
     */
    @Override
    public KankanNewsData getKankanData() {
        //Return the cached Kankan data from preferences
        return PreferencesManager.getInstance().getObject(KEY_KANKAN_DATA, KankanNewsData.class);
    }

    /**
     * Within this class it is called only for page 1 from loadCachedNews, so each newly loaded
     * first page replaces the earlier cached one.
     */
    @Override
    public void saveNewsData(final KankanNewsData newsData) {
        //Save the Kankan data into preferences
        PreferencesManager.getInstance().put(KEY_KANKAN_DATA, newsData);
    }

    /**
     * Reads the cache on subscription, filters it through buildSupportedItems and hands the rows
     * to the view. With nothing cached, the map function returns null, which RxJava 2 turns into a
     * NullPointerException, so onError passes null to the view instead of a list.
     */
    @Override
    public void refresh() {
        //Load cached Kankan items
        buildSupportedItems(Single.just(KEY_KANKAN_DATA)
                .map(new Function<String, KankanNewsData>() {
                    @Override
                    public KankanNewsData apply(String key) throws Exception {
                        //Return the cached data directly
                        return getKankanData();
                    }
                }))
                .subscribe(new CommonSingleObserver<List<KankanNewsItem>>() {
                    @Override
                    public void onSuccess(List<KankanNewsItem> itemList) {
                        super.onSuccess(itemList);

                        //Show cached news data
                        view.showCacheDataAndStartLoad(itemList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        //Failed to show cache data, Start to load news data
                        view.showCacheDataAndStartLoad(null);
                    }
                });
    }

    /**
     * Only a first page with an empty cache shows the error view. With cached data, or for any
     * later page, the method does nothing.
     */
    @Override
    public void loadPage(int page) {
        //Show the error view when the first page has no cached data
        if (page == 1 && getKankanData() == null) {
            view.showLoadingErrorView();
        }
    }

    /**
     * Fetches one page of the feed, caches page 1, and converts the response into filtered rows.
     * luma and page only shape the GraphQL query, while the commercial module's parameters are
     * sent with every request.
     */
    @Override
    public Single<List<KankanNewsItem>> loadCachedNews(String luma, final int page) {
        //Load news list, and save cache data
        return KankanHttpService.getKankanApi()
                .getKankanNewsData(GraphQLQueryUtils.kankanListQuery(luma, page),
                        PandoraModule.getInstance().getCommercialModule().getCommercialParams())
                .compose(new SingleRequestTransform<KankanNewsData>())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(new Consumer<KankanNewsData>() {
                    // The toast is posted through runOnMainThread because this callback runs on
                    // whichever thread delivers the response, not necessarily the main one.
                    @Override
                    public void accept(final KankanNewsData newsData) throws Exception {
                        //Save news data --> if it was on the first page, save the data of first page
                        if (page == 1) {
                            saveNewsData(newsData);

                            //Show the top message of the news list
                            RxSchedulers.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The null checks keep a response without kankan_list from
                                    // crashing the toast. Such a response still fails afterwards,
                                    // when buildSupportedItems reads kankan_list.news_list.
                                    if (newsData != null && newsData.kankan_list != null) {
                                        view.showTopToast(newsData.kankan_list.top_msg);
                                    }
                                }
                            });
                        }
                    }
                })
                .compose(new SingleTransformer<KankanNewsData, List<KankanNewsItem>>() {
                    // The flatMap reuses buildSupportedItems, so network data is filtered by the
                    // same style rules as cached data and is also delivered on the main thread.
                    @Override
                    public SingleSource<List<KankanNewsItem>> apply(Single<KankanNewsData> upstream) {
                        return upstream
                                .flatMap(new Function<KankanNewsData, SingleSource<? extends List<KankanNewsItem>>>() {
                                    @Override
                                    public SingleSource<? extends List<KankanNewsItem>> apply(KankanNewsData kankanNewsData) throws Exception {
                                        //Build item inside news list
                                        return buildSupportedItems(Single.just(kankanNewsData));
                                    }
                                });
                    }
                });
    }

    @Override
    public Single<List<KankanNewsItem>> loadNewsList(String luma, int page) {
        return null;
    }

    /**
     * Runs only for a logged-in user. It fetches the user's info, then requests the gold config
     * with that user's cid and a new requestId. It then shows the gold card and, when the response
     * asks for it, the sign-in popup. A logged-out user gets nothing, and a failed user fetch
     * skips the gold request entirely.
     */
    @Override
    public void release() {
        //Load the gold config for a logged-in user
        if (PandoraModule.getLoginModule().isLogin()) {
            final KankanGoldConfigRequest goldConfigRequest = new KankanGoldConfigRequest();

            // The user fetch runs on io and reports on the main thread but is not tied to the
            // view's destroy event; only the nested gold request is.
            PandoraModule.getUserModule().fetchUserInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSingleObserver<UserInfoV4_user>() {
                        @Override
                        public void onSuccess(UserInfoV4_user user) {
                            //Set user info
                            super.onSuccess(user);

                            // A null user still leads to a gold request, just without a cid.
                            if (null != user)
                                goldConfigRequest.cid = user.cid;

                            //Unique Id
                            goldConfigRequest.requestId = UniqueIdUtils.generateUniqueId();

                            // Each request gets a freshly generated requestId. the destroy event stops
                            // the result from reaching a destroyed view.
                            KankanHttpService.getKankanAdApi().getGoldConfig(goldConfigRequest)
                                    .compose(new SingleRequestTransform<KankanGoldConfigResponse>())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(view.getDestroyEvent())
                                    .subscribe(new CommonSingleObserver<KankanGoldConfigResponse>() {
                                        @Override
                                        public void onSuccess(KankanGoldConfigResponse goldConfigResponse) {
                                            super.onSuccess(goldConfigResponse);
                                            view.showGoldCard(goldConfigResponse.readBonusEntryCount, goldConfigResponse.minValidReadTimePerEntry);

                                            //Sign in popup
                                            if (goldConfigResponse.signinPopup)
                                                view.showSignInPopup(goldConfigResponse.hadSignedDays, goldConfigResponse.signinBonus);
                                        }

                                        // Errors from the gold request get only
                                        // CommonSingleObserver's default handling, so the card and
                                        // popup are not shown.
                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    });

                        }
                    });
        }
    }

    @Override
    public void start() {
    }

    /**
     * Sends the hide-topic mutation and uses the result only through CommonSingleObserver's
     * default handling. exitEditMode is its caller within this class.
     */
    @Override
    public void loadMore() {
        KankanHttpService.getKankanApi().hideTopic(GraphQLQueryUtils.hideTopicMutation())
                .compose(new SingleRequestTransform<KankanHideTopicDetail>())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<KankanHideTopicDetail>() {
                    @Override
                    public void onSuccess(KankanHideTopicDetail topicDetail) {
                        super.onSuccess(topicDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Follows every topic id in selectedIds with one mutation, sent through the hideTopic
     * endpoint, and then shows a success toast.
     */
    @Override
    public void updateAttention(HashSet<String> selectedIds) {
        KankanHttpService.getKankanApi().hideTopic(GraphQLQueryUtils.followTopicListMutation(selectedIds))
                .compose(new SingleRequestTransform<KankanHideTopicDetail>())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<KankanHideTopicDetail>() {
                    @Override
                    public void onSuccess(KankanHideTopicDetail topicDetail) {
                        super.onSuccess(topicDetail);

                        RxSchedulers.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The toast text comes from string resources, so without mContext
                                // the success goes unannounced.
                                if (mContext != null) {
                                    view.showTopToast(mContext.getString(com.zenvevel.discovery.R.string.attention_sucess));
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Build the supported items list for news list
     */
    private Single<List<KankanNewsItem>> buildSupportedItems(Single<KankanNewsData> newsData) {
        // Filters the response's news_list down to supported cell styles. The inner Flowable has
        // no scheduler, so it runs synchronously inside map and itemList is complete before it is
        // returned. A null kankan_list or news_list makes map throw and fails the Single, which
        // refresh reports as a missing cache. Example: styles [0, 5, 3] yield only the items with
        // styles 0 and 3, in their original order.
        return newsData
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<KankanNewsData, ArrayList<KankanNewsItem>>() {
                    @Override
                    public ArrayList<KankanNewsItem> apply(KankanNewsData kankanNewsData)
                            throws Exception {
                        final ArrayList<KankanNewsItem> itemList = new ArrayList<>();

                        Flowable.fromIterable(kankanNewsData.kankan_list.news_list)
                                .filter(new Predicate<KankanNewsItem>() {
                                    @Override
                                    public boolean test(KankanNewsItem item) throws Exception {
                                        return SUPPORTED_CELL_STYLES.containsKey(item.cell_style);
                                    }
                                })
                                .subscribe(new Consumer<KankanNewsItem>() {
                                    @Override
                                    public void accept(KankanNewsItem item) throws Exception {
                                        //Add the news item into list
                                        itemList.add(item);
                                    }
                                });

                        return itemList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent());
    }

    /**
     * Update the UI
     */
    @Override
    public void onItemActionAt(int position, String tips) {
        //Remove the position
        getData().remove(position);
        // getData().remove throws for a position outside the list, so callers must pass the adapter
        // position of a row still present.
        notifyItemRemoved(position);
        // The full refresh after notifyItemRemoved rebinds every remaining row, so each one sees
        // its shifted position.
        notifyDataSetChanged();

        if (!TextUtils.isEmpty(tips)) {
            //Show tips
            view.showTopToast(tips);
        }
    }

    /**
     * Forwards only when an opsListener is set; otherwise the ad event is dropped.
     */
    @Override
    public void onAdAction(AdDetail adDetail, String type, String position) {
        if (opsListener != null)
            opsListener.onAdAction(adDetail, type, position);
    }

    /**
     * Tracking events are dropped the same way when no opsListener is set.
     */
    @Override
    public void onDataEvent(String trackId, String position) {
        if (opsListener != null)
            opsListener.onDataEvent(trackId, position);
    }

    /**
     * Always true, so any caller asking always sees edit mode as on.
     */
    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * Item clicks are forwarded only when an opsListener is set.
     */
    @Override
    public void onNewsItemAction(KankanNewsItem item, int position) {
        if (opsListener != null)
            opsListener.onNewsItemAction(item, position);
    }

    /**
     * Follow requests from rows go through attentionItem, which requires login first.
     */
    @Override
    public void onItemActionWithData(int position, String sub_topic_id, KankanNewsItem item) {
        //Attention action
        attentionItem(position, sub_topic_id, item);
    }

    /**
     * A logged-out user is sent to login, and the follow is not retried from here afterwards. A
     * logged-in user sends the follow-subtopic mutation. On success the item's first tag is marked
     * as liked, and the view is asked to redraw that row. Items with no tags are followed on the
     * server but left unchanged on screen.
     */
    private void attentionItem(final int position, final String sub_topic_id, final KankanNewsItem item) {

        if (!PandoraModule.getLoginModule().isLogin()) {
            PandoraModule.getLoginModule().requestLogin(false);
        } else {
            // Uses the same hideTopic endpoint as hiding, carrying a follow-subtopic mutation for
            // sub_topic_id.
            KankanHttpService.getKankanApi().hideTopic(GraphQLQueryUtils.followSubtopicMutation(sub_topic_id))
                    .compose(new SingleRequestTransform<KankanHideTopicDetail>())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.getDestroyEvent())
                    .subscribe(new CommonSingleObserver<KankanHideTopicDetail>() {
                        @Override
                        public void onSuccess(KankanHideTopicDetail topicDetail) {
                            super.onSuccess(topicDetail);

                            //Set attention already
                            if (null != item && !ListUtils.isEmpty(item.tags)) {
                                // Only tags.get(0) is marked: an item with tags [A, B] gets A.like
                                // = true, and B is left alone. position is the one captured when
                                // the row acted, so it must still point at this item when the
                                // response arrives.
                                KankanNewsItem.TagsBean tmp = item.tags.get(0);
                                tmp.like = true;

                                item.tags.set(0, tmp);

                                view.refreshItemByAttention(position, item);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * Leaving edit mode sends the hide-topic mutation through loadMore.
     */
    @Override
    public void exitEditMode() {
        //Exit the item selection mode
        loadMore();
    }

    /**
     * The selected ids are sent as one follow-topic list through updateAttention.
     */
    @Override
    public void onIdsSelected(HashSet<String> ids) {
        //Update the user attention
        updateAttention(ids);
    }


    /**
     * Passing null turns off forwarding of ad, data and click events.
     */
    public void setOpsListener(NewsDataOpsListener opsListener) {
        this.opsListener = opsListener;
    }
}
