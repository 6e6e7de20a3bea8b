/*
 * Loads a news channel's items page by page from the Glance API, using the cached device location,
 * and keeps each channel's first page in preferences under its own key. refreshChannel shows that
 * cached page at once and remembers it in cachedNews, which later decides how a first-page network
 * result is wrapped. loadChannelNews builds the request Single but does not subscribe to it. On
 * success it caches page one and sends an exposure event for each item of the list passed in.
 * toNewsList is the shared tail that turns a response into its newsList on the main thread.
 */
package com.zenvevel.discovery.presenter;

import android.text.TextUtils;

import com.zenvevel.discovery.contract.GlanceChannelContract;
import com.zenvevel.discovery.model.GlanceChannelNewsData;
import com.zenvevel.discovery.model.GlanceNewsItem;
import com.zenvevel.discovery.network.GlanceHttpService;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.DeviceUtils;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.PreferencesManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlanceChannelPresenter implements GlanceChannelContract.Presenter {

    /**
     * Prefix for per-channel cache keys; channel 3 is stored as key_glance_news_data_3.
     */
    private static final String CACHE_KEY = "key_glance_news_data";
    private static final String TOP_TYPE = "top";
    private static final String SPECIAL_TYPE = "special";
    private static final String NORMAL_TYPE = "normal";
    public static final int FIRST_PAGE = 1;
    private GlanceChannelContract.View view;
    /**
     * Set from the cached first page in refreshChannel; loadChannelNews checks whether it is empty
     * when it builds a first-page request.
     */
    private List<GlanceNewsItem> cachedNews=null;

    public GlanceChannelPresenter(GlanceChannelContract.View view) {
        this.view = view;
    }


    @Override
    public GlanceChannelNewsData getChannelData(int cid) {
        // Reads what cacheChannelData wrote for the same cid; updateChannelState treats a null
        // result as no cache.
        return PreferencesManager.getInstance().getObject(CACHE_KEY + "_" + cid, GlanceChannelNewsData.class);
    }

    @Override
    public void cacheChannelData(GlanceChannelNewsData data, int cid) {
        PreferencesManager.getInstance().put(CACHE_KEY + "_" + cid, data);
    }

    @Override
    public void start() {
    }

    @Override
    public void refreshChannel(final int cid) {
        // The seed value only starts the chain; the map replaces it with the cached data for cid.
        toNewsList(Single.just(CACHE_KEY)
                        .map(new Function<String, GlanceChannelNewsData>() {
                            @Override
                            public GlanceChannelNewsData apply(String s) throws Exception {
                                return getChannelData(cid);
                            }
                        })
                , FIRST_PAGE)
                .subscribe(new CommonSingleObserver<List<GlanceNewsItem>>() {
                    @Override
                    public void onSuccess(List<GlanceNewsItem> data) {
                        super.onSuccess(data);
                        cachedNews=data;
                        view.showCacheDataAndStartLoad(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Also reached when nothing is cached: RxJava 2 signals an error when a
                        // mapper returns null, so the view starts loading with no cached list.
                        view.showCacheDataAndStartLoad(null);
                    }
                });
    }

    @Override
    public void updateChannelState(int firstPage, int cid) {
        // For page 1 with nothing cached for cid, the error view is shown; other pages, or a
        // present cache, change nothing.
        if (firstPage == FIRST_PAGE) {
            if (getChannelData(cid) == null)
                view.showLoadingErrorView();
        }
    }

    private Single<List<GlanceNewsItem>> toNewsList(Single<GlanceChannelNewsData> single, int firstPage) {
        // Both observeOn calls put the map and everything after it on the main thread; compose
        // then applies the transformer the view supplies.
        return single
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<GlanceChannelNewsData, List<GlanceNewsItem>>() {
                    @Override
                    public ArrayList<GlanceNewsItem> apply(GlanceChannelNewsData discoveryData) throws Exception {
                        return discoveryData.newsList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent());
    }

    @Override
    public Single<List<GlanceNewsItem>> loadChannelNews(final int channelId, final int page, int pageSize, final List<GlanceNewsItem> lastNewsList) {

        // Stays null, and is returned as null, when LocationCache has no position, so callers get
        // no Single in that case.
        Single<List<GlanceNewsItem>> channelNewsSource = null;

        CommonPosition position = LocationCache.getInstance().getPosition();
        if (position != null) {
            float latitude = position.getLatitude();
            float longitude = position.getLongitude();

            String deviceId = PandoraModule.getAppInfoModule().getDeviceId();

            String score = "";
            // Page 1 asks from score 0 for 20 items; a later page continues from the score of the
            // last item in lastNewsList, for 10 items. A later page with an empty lastNewsList
            // keeps the empty score and the caller's pageSize, and so does any page below 1.
            if (page == FIRST_PAGE){
                score = "0";
                pageSize = 20;
            }

            else if (page > FIRST_PAGE && lastNewsList.size() != 0){
                score = lastNewsList.get(lastNewsList.size() - 1).score;
                pageSize = 10;
            }

            channelNewsSource = GlanceHttpService.getGlanceApi().getChannelNewsData(channelId, score, pageSize, latitude, longitude, deviceId)
                    .compose(new SingleRequestTransform<GlanceChannelNewsData>())
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(new Consumer<GlanceChannelNewsData>() {
                        @Override
                        public void accept(GlanceChannelNewsData data) throws Exception {
                            if (page == FIRST_PAGE) {
                                cacheChannelData(data, channelId);
                            }
                            for (GlanceNewsItem item : lastNewsList) {
                                if (item != null) {
                                    trackNewsExposure(channelId, item, lastNewsList);
                                }
                            }
                        }
                    })
                    .compose(new SingleTransformer<GlanceChannelNewsData, List<GlanceNewsItem>>() {
                        @Override
                        public SingleSource<List<GlanceNewsItem>> apply(Single<GlanceChannelNewsData> upstream) {
                            // When refreshChannel already showed a non-empty cached list, the
                            // response is re-wrapped with Single.just inside flatMap; otherwise
                            // toNewsList is applied to the request itself. Both paths end with
                            // newsList on the main thread.
                            if (page == FIRST_PAGE && !ListUtils.isEmpty(cachedNews)){
                                return upstream.flatMap(new Function<GlanceChannelNewsData, SingleSource<? extends List<GlanceNewsItem>>>() {
                                    @Override
                                    public SingleSource<? extends List<GlanceNewsItem>> apply(GlanceChannelNewsData o) throws Exception {
                                        return toNewsList(Single.just(o),page);
                                    }
                                });
                            }
                            return toNewsList(upstream,page);
                        }
                    });
        }

        return channelNewsSource;
    }

    private void trackNewsExposure(int channelId, final GlanceNewsItem item, List<GlanceNewsItem> lastNewsList) {
        // Channel position comes from shared storage, with 0 as the default.
        int channelPosition=OfoCommonStorage.getInstance().getInt("ChannelPosition",0);
        HashMap<String,Object> info = new HashMap<>();
        info.put("channel_id",String.valueOf(channelId));
        info.put("channel_position",channelPosition);
        info.put("news_id",item.newsId);
        // indexOf uses equals, so duplicate items each report the first matching index.
        info.put("news_position",lastNewsList.indexOf(item));
        info.put("news_type",getItemSource(item));
        info.put("cell_style_type",item.cellStyleType);
        EventTrack track = new EventTrack.Builder()
                .setClassify("kankan")
                .setPage("NewsList")
                .setName("NewsCell")
                .setInfo(info)
                .setType(EventTrack.EventType.VIEW)
                .build();
        EventTrackSend.send(track);
    }

    @Override
    public String getItemSource(GlanceNewsItem item) {
        // Checks run in order: null gives an empty string, isTop 1 gives top even when a tag is
        // set, a non-empty tag gives special, and anything else gives normal.
        String type = NORMAL_TYPE;
        if (item == null) type = "";
        else if (item.isTop == 1) type = TOP_TYPE;
        else if (!TextUtils.isEmpty(item.tag)) type = SPECIAL_TYPE;
        return type;
    }
}
