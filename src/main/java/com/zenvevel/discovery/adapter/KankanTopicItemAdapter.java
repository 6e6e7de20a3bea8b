/*
 * RecyclerView adapter that is also the topic page's presenter and the listener for its item
 * providers. loadTopicNews fetches one topic page, shows the topic header on the main thread, and
 * reduces the news list to the cell styles in cellStyleTypes. getItemType then returns each item's
 * cell_style as its view type. followTopic and unfollowTopic send mutations and report the outcome
 * to the view. Provider callbacks either remove an item locally or are passed on to the listener
 * from setListener, and are dropped while no listener is set.
 */
package com.zenvevel.discovery.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.zenvevel.discovery.R;
import com.zenvevel.discovery.contract.KankanTopicContract;
import com.zenvevel.discovery.listener.NewsDataOpsListener;
import com.zenvevel.discovery.listener.NewsItemOpsListener;
import com.zenvevel.discovery.model.KankanHideTopicDetail;
import com.zenvevel.discovery.model.KankanNewsData;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.model.KankanTopicData;
import com.zenvevel.discovery.network.KankanHttpService;
import com.zenvevel.discovery.provider.AdWindowNewsItemProvider;
import com.zenvevel.discovery.provider.ExpandableImageTextProvider;
import com.zenvevel.discovery.provider.ExpandableTextItemProvider;
import com.zenvevel.discovery.provider.KankanAdvertisingProvider;
import com.zenvevel.discovery.provider.MultiplePictureArrayProvider;
import com.zenvevel.discovery.provider.OnlyTitleNewsItemProvider;
import com.zenvevel.discovery.provider.PicTextAdProvider;
import com.zenvevel.discovery.provider.RecommendNewsProvider;
import com.zenvevel.discovery.query.GraphQLQueryUtils;
import com.zenvevel.pandora.OfoMultipleItemBaseAdapter;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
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

public class KankanTopicItemAdapter extends OfoMultipleItemBaseAdapter implements KankanTopicContract.Presenter, NewsItemOpsListener {


    public static final String topRefreshTag = "top_refresh";
    public static final String bottomRefreshTag = "bottom_refresh";
    private static final String kankanDataKey = "key_kankan_data";
    /**
     * Static, so it is shared by every instance and refilled by each constructor; repeated puts
     * just overwrite. Each key maps to itself, and only containsKey is read, in buildTopicList.
     * For example, an item with cell_style 5 or 9 is not a key, so it never reaches the list.
     */
    public static final HashMap<Integer, Integer> cellStyleTypes = new HashMap<>();//支持的动态cell样式
    public static final int defaultViewType = 1;
    /**
     * Set once in the constructor and dereferenced without null checks in loadPage, the request
     * chains and onItemActionAt, so it must not be null.
     */
    private KankanTopicContract.View view;
    /**
     * Optional; null until setListener is called, and every forwarding method checks it first.
     */
    private NewsDataOpsListener listener;


    /**
     * The cast assumes every data entry is a KankanNewsItem; any other type throws
     * ClassCastException here.
     */
    @Override
    protected int getItemType(Object data) {
        return getCellStyle((KankanNewsItem) data);
    }

    /**
     * cellStyleTypes is filled before setupProviders runs, so the accepted styles exist before any
     * provider setup.
     */
    public KankanTopicItemAdapter(RecyclerView mRecyclerView, int pageSize, KankanTopicContract.View view) {
        super(mRecyclerView, pageSize);
        this.view = view;
        cellStyleTypes.put(0, 0);
        cellStyleTypes.put(4, 4);
        cellStyleTypes.put(6, 6);
        cellStyleTypes.put(7, 7);
        cellStyleTypes.put(2, 2);
        cellStyleTypes.put(1, 1);
        cellStyleTypes.put(3, 3);
        cellStyleTypes.put(8, 8);
        setupProviders();
    }

    /**
     * Protected, so a subclass can map items to view types differently from the raw cell_style.
     */
    protected int getCellStyle(KankanNewsItem item) {
        return item.cell_style;
    }


    /**
     * Every provider except OnlyTitleNewsItemProvider gets this adapter as its ops listener and
     * fromTopic set to true; the title-only provider is added with neither.
     */
    @Override
    public void registerProviders() {
        MultiplePictureArrayProvider multiple = new MultiplePictureArrayProvider();
        RecommendNewsProvider ad = new RecommendNewsProvider();
        AdWindowNewsItemProvider adWindow = new AdWindowNewsItemProvider();
        KankanAdvertisingProvider advertisingProvide = new KankanAdvertisingProvider();
        ExpandableImageTextProvider expandableImageText = new ExpandableImageTextProvider();
        ExpandableTextItemProvider textExpandableProvider = new ExpandableTextItemProvider();
        PicTextAdProvider picTextAdProvider = new PicTextAdProvider();

        multiple.setOpsListener(this);
        ad.setOpsListener(this);
        advertisingProvide.setOpsListener(this);
        picTextAdProvider.setOpsListener(this);
        adWindow.setOpsListener(this);
        expandableImageText.setOpsListener(this);
        textExpandableProvider.setOpsListener(this);



        multiple.setFromTopic(true);
        ad.setFromTopic(true);
        advertisingProvide.setFromTopic(true);
        picTextAdProvider.setFromTopic(true);
        adWindow.setFromTopic(true);
        expandableImageText.setFromTopic(true);
        textExpandableProvider.setFromTopic(true);

        //注意provider存放顺序
        providerDelegate.addProvider(new OnlyTitleNewsItemProvider());
        providerDelegate.addProvider(multiple);
        providerDelegate.addProvider(ad);
        providerDelegate.addProvider(advertisingProvide);
        providerDelegate.addProvider(textExpandableProvider);
        providerDelegate.addProvider(expandableImageText);
        providerDelegate.addProvider(adWindow);//广告橱窗
        providerDelegate.addProvider(picTextAdProvider);//1+2图文混排
    }

    /**
     * Always returns null, so callers of this presenter method must handle a null result.
     */
    @Override
    public KankanNewsData getKankanData() {
        return null;
    }

    @Override
    public void start() {

    }

    /**
     * Only page 1 reacts, by showing the error view; any other page number does nothing, and no
     * request is started here.
     */
    @Override
    public void loadPage(int page) {
        if (page == 1) {
            view.showLoadingErrorView();
        }
    }

    /**
     * Builds the request but does not subscribe, so nothing is sent until the caller subscribes.
     * Work starts on the io scheduler. On success the header is posted first and then the data is
     * turned into the filtered list. On error finishPage is posted, but the error still reaches
     * the subscriber.
     */
    @Override
    public Single<List<KankanNewsItem>> loadTopicNews(String topicId, final int page, String afterId) {
        return KankanHttpService.getKankanApi().getKankanTopicData(GraphQLQueryUtils.topicKankanListQuery(topicId, page, afterId))
                .lift(new SingleRequestOperator<KankanTopicData>())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(new Consumer<KankanTopicData>() {
                    @Override
                    public void accept(final KankanTopicData data) throws Exception {
                        // doOnSuccess can run off the main thread, so the view call is posted to
                        // it; when topic_kankan_list is null the header is skipped but the list
                        // step still runs and yields an empty list.
                        RxSchedulers.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (data.topic_kankan_list != null) {
                                    view.showTopicHeader(data.topic_kankan_list.topic);
                                }
                            }
                        });
                    }
                })
                .compose(new SingleTransformer<KankanTopicData, List<KankanNewsItem>>() {
                    @Override
                    public SingleSource<List<KankanNewsItem>> apply(Single<KankanTopicData> upstream) {
                        return upstream
                                .flatMap(new Function<KankanTopicData, SingleSource<? extends List<KankanNewsItem>>>() {
                                    @Override
                                    public SingleSource<? extends List<KankanNewsItem>> apply(KankanTopicData wrapper) throws Exception {
                                        // The received data is wrapped in Single.just so that
                                        // buildTopicList applies its own thread switch and
                                        // destroy-event binding to it.
                                        return buildTopicList(Single.just(wrapper));
                                    }
                                });
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        RxSchedulers.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                view.finishPage();
                            }
                        });
                    }
                });

    }

    /**
     * Sends the follow mutation through the hideTopic endpoint. Results are observed on the main
     * thread and bound to the view's lifecycle through getDestroyEvent. A null detail produces no
     * callback. Errors are left entirely to CommonSingleObserver.
     */
    @Override
    public void followTopic(String id) {
        KankanHttpService.getKankanApi().hideTopic(GraphQLQueryUtils.followSubtopicMutation(id))
                .compose(new SingleRequestTransform<KankanHideTopicDetail>())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<KankanHideTopicDetail>() {

                    @Override
                    public void onSuccess(KankanHideTopicDetail detail) {
                        super.onSuccess(detail);
                        if (detail != null) {
                            view.followSubTopicSuccess(detail.op);
                            RxSchedulers.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // mContext is checked so that the string lookup is skipped
                                    // when no context is attached; view.followSubTopicSuccess has
                                    // already run either way.
                                    if (mContext != null) {
                                        view.showTopToast(mContext.getString(R.string.attention_sucess));
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Same flow as followTopic with the unfollow mutation, but it shows no toast on success.
     */
    @Override
    public void unfollowTopic(String id) {
        KankanHttpService.getKankanApi().hideTopic(GraphQLQueryUtils.unfollowSubtopicMutation(id))
                .compose(new SingleRequestTransform<KankanHideTopicDetail>())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<KankanHideTopicDetail>() {

                    @Override
                    public void onSuccess(KankanHideTopicDetail detail) {
                        super.onSuccess(detail);
                        if (detail != null) {
                            view.unfollowSubTopicSuccess(detail.op);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Maps on the main thread into a new list. If topic_kankan_list, news or news_list is null,
     * the result is empty rather than an error. Order is kept. For example, styles [0, 5, 8] give
     * the items with 0 and 8.
     */
    private Single<List<KankanNewsItem>> buildTopicList(Single<KankanTopicData> source) {
        return source.observeOn(AndroidSchedulers.mainThread())
                .map(new Function<KankanTopicData, ArrayList<KankanNewsItem>>() {
                    @Override
                    public ArrayList<KankanNewsItem> apply(final KankanTopicData data) throws Exception {
                        final ArrayList<KankanNewsItem> newsList = new ArrayList<>();
                        if (data.topic_kankan_list != null && data.topic_kankan_list.news != null && data.topic_kankan_list.news.news_list != null) {
                            // fromIterable without a scheduler emits synchronously, so newsList is
                            // complete before the map function returns it.
                            Flowable.fromIterable(data.topic_kankan_list.news.news_list)
                                    .filter(new Predicate<KankanNewsItem>() {
                                        @Override
                                        public boolean test(KankanNewsItem item) throws Exception {
                                            return cellStyleTypes.containsKey(item.cell_style);
                                        }
                                    })
                                    .subscribe(new Consumer<KankanNewsItem>() {
                                        @Override
                                        public void accept(KankanNewsItem item) throws Exception {
                                            newsList.add(item);
                                        }
                                    });
                        }
                        return newsList;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).compose(view.getDestroyEvent());

    }


    @Override
    public void onItemActionAt(int position, final String toastRes) {
        // position must be a valid index into getData(), or remove throws.
        getData().remove(position);
        // Both notifications are sent; notifyDataSetChanged rebinds every row after the removal
        // animation is requested. The toast shows only for a non-empty string.
        notifyItemRemoved(position);
        notifyDataSetChanged();
        if (!TextUtils.isEmpty(toastRes)) {
            view.showTopToast(toastRes);
        }
    }

    /**
     * Passes ad actions through to the listener unchanged.
     */
    @Override
    public void onAdAction(AdDetail detail, String channelName, String newsId) {
        if(listener!=null){
            listener.onAdAction(detail,channelName,newsId);
        }
    }

    /**
     * Intentionally empty, as are exitEditMode and onIdsSelected; edit mode is never entered,
     * since isInEditMode always returns false.
     */
    @Override
    public void onItemActionWithData(int position, String toastRes, KankanNewsItem data) {

    }

    @Override
    public void exitEditMode() {

    }

    @Override
    public boolean isInEditMode() {
        return false;
    }

    @Override
    public void onIdsSelected(HashSet<String> selectedIds) {

    }

    /**
     * Forwards data events only when a listener is set.
     */
    @Override
    public void onDataEvent(String eventId, String type) {
        if(listener!=null){
            listener.onDataEvent(eventId,type);
        }
    }

    @Override
    public void onNewsItemAction(KankanNewsItem kankanNewsItem, int position) {
        if(listener!=null){
            listener.onNewsItemAction(kankanNewsItem,position);
        }
    }

    public void setListener(NewsDataOpsListener listener) {
        this.listener = listener;
    }
}
