/*
 * Records how the news list is used: time spent on the list, per-item stay time, clicks, refreshes
 * and batch loads. trackShow subscribes to the module's visibility stream, and each change starts
 * or stops a timer whose elapsed seconds are reported with the running news and ad counts.
 * trackBatch adds to those counts, while the item methods report per-item time from each item's
 * own timestamp. trackPageExit disposes the subscriptions held in the shared CompositeDisposable,
 * and the counts and timer are instance fields that accumulate for the life of the instance.
 */
package com.zenvevel.discovery.statistics;

import com.zenvevel.discovery.DiscoveryModule;
import com.zenvevel.discovery.contract.KankanContract;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedListStatistics implements KankanContract.Statistics {

    private static final String newsIdKey = "news_id";
    private static final String newsPositionKey = "news_position";

    /**
     * Holds the visibility subscription and the batch subscriptions so trackPageExit can cancel
     * them together; once disposed, anything added later is disposed at once, as RxJava's
     * CompositeDisposable does.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Start of the current visible period in epoch milliseconds; 0 means no period is being timed,
     * which onVisibilityChanged checks before reporting.
     */
    private long visibleStartTime = 0;

    /**
     * Running total of the sizes passed to trackBatch; it is not reset in this class, so each
     * StayTime report carries the total since the instance was created.
     */
    private int newsCount = 0;

    /**
     * Running count of items with cell style 6 or 7, raised in trackBatch and likewise not reset.
     */
    private int adCount = 0;

    /**
     * Last value seen on the visibility stream; trackError and trackLoadMore act only while it is
     * true.
     */
    private boolean pageVisible = false;

    @Override
    public void trackDuration(long s, int newsCount, int adCount) {
        Map<String, Object> info = new HashMap<>();
        info.put("staytime", s);
        info.put("news_count", newsCount);
        info.put("ad_count", adCount);
        EventTrack eventTrack = new EventTrack.Builder()
                .setClassify("kankan_v2")
                .setPage("NewsList")
                .setName("StayTime")
                .setType(EventTrack.EventType.VIEW)
                .setInfo(info)
                .build();
        EventTrackSend.send(eventTrack);
    }

    @Override
    public void trackEvent(String id, int position) {
        Map<String, Object> info = new HashMap<>();
        info.put(newsIdKey, id);
        info.put(newsPositionKey, position);
        EventTrack eventTrack = new EventTrack.Builder()
                .setClassify("kankan_v2")
                .setPage("NewsList")
                .setName("NewsCellClick")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info)
                .build();
        EventTrackSend.send(eventTrack);
    }

    @Override
    public void trackRefresh() {
        HashMap<String, Object> info = new HashMap<>();
        EventTrack eventTrack = new EventTrack.Builder()
                .setClassify("kankan_v2")
                .setPage("NewsList")
                .setName("ChannelView")
                .setType(EventTrack.EventType.VIEW)
                .setInfo(info)
                .build();
        EventTrackSend.send(eventTrack);
    }

    @Override
    public void trackDurationWithId(long s, String id, int position) {
        Map<String, Object> info = new HashMap<>();
        info.put("staytime", s);
        info.put(newsIdKey, id);
        info.put(newsPositionKey, position);

        EventTrack eventTrack = new EventTrack.Builder()
                .setClassify("kankan_v2")
                .setPage("NewsList")
                .setName("NewsStayTime")
                .setType(EventTrack.EventType.VIEW)
                .setInfo(info)
                .build();
        EventTrackSend.send(eventTrack);
    }

    @Override
    public void trackTopic(String type) {
        Map<String, Object> info = new HashMap<>();
        info.put("type", type);
        EventTrack eventTrack = new EventTrack.Builder()
                .setClassify("kankan_v2")
                .setPage("NewsList")
                .setName("Refresh")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info)
                .build();
        EventTrackSend.send(eventTrack);
    }

    @Override
    public void trackShow() {
        disposables.add(DiscoveryModule.getInstance()
                .getVisibilityObservable()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        handleVisibility(aBoolean);
                    }
                }));
    }

    private void handleVisibility(Boolean visible) {
        pageVisible = visible;
        // A visible value sends ChannelView first; both values then go on to onVisibilityChanged,
        // which starts or stops the timer.
        if (visible) {
            trackRefresh();
        }
        onVisibilityChanged(visible);
    }

    // Starts timing when the list becomes visible and reports the stay time when it is hidden
    private void onVisibilityChanged(boolean visible) {
        if (visible) {
            visibleStartTime = System.currentTimeMillis();
        } else if (visibleStartTime != 0) {
            // Example: visible at 10000 ms and hidden at 73500 ms gives 63500 ms, reported as 63
            // seconds by integer division.
            long duration = System.currentTimeMillis() - visibleStartTime;
            trackDuration(duration / 1000, newsCount, adCount);
            // Resetting to 0 keeps a second hide with no show in between from reporting the same
            // period again.
            visibleStartTime = 0;
        }
    }

    @Override
    public void trackPageExit() {
        // Cancels the visibility subscription, so later visibility changes send no ChannelView or
        // StayTime; a later trackShow subscription is disposed as soon as it is added.
        disposables.dispose();
    }

    @Override
    public void trackBatch(int order, int size, List<KankanNewsItem> items) {
        // size is added as given, apart from items.size(); for example size 10 with a list of 12
        // adds 10 to newsCount, while the ad count looks at all 12 items.
        newsCount += size;
        // Order 1 is reported as a top refresh and every other order, including 0 or negatives, as
        // bottom.
        if (order != 1) {
            trackTopic("bottom");
        } else {
            trackTopic("top");
        }
        // Single.just emits the list synchronously during subscribe, so the ad count is updated
        // before trackBatch returns; a null list makes Single.just throw before any counting.
        Single.just(items)
                .subscribe(new SingleObserver<List<KankanNewsItem>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(@NonNull List<KankanNewsItem> newsItems) {
                        handleNews(newsItems);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    // Counts the items whose cell style is 6 or 7 as ads
                    private void handleNews(List<KankanNewsItem> newsItems) {
                        // The filtered stream runs to completion inside subscribe, before its
                        // disposable is added, so every matching item has already been counted
                        // when add runs.
                        disposables.add(Observable.fromIterable(newsItems)
                                .filter(new Predicate<KankanNewsItem>() {
                                    @Override
                                    public boolean test(@NonNull KankanNewsItem cell) throws Exception {
                                        return isCardStyle(cell);
                                    }

                                    private boolean isCardStyle(KankanNewsItem cell) {
                                        // Example: items with styles 1, 6, 7 and 6 raise adCount
                                        // by 3.
                                        return cell.cell_style == 6 || cell.cell_style == 7;
                                    }
                                })
                                .subscribe(new Consumer<KankanNewsItem>() {
                                    @Override
                                    public void accept(@NonNull KankanNewsItem cell) throws Exception {
                                        countCard(cell);
                                    }

                                    private void countCard(KankanNewsItem cell) {
                                        adCount++;
                                    }
                                })
                        );
                    }
                });
    }

    @Override
    public void trackItemClick(int index, KankanNewsItem cell) {
        if (isExposed(cell)) {
            trackDurationWithId((System.currentTimeMillis() - cell.time) / 1000, cell.id, index);
        }
    }

    @Override
    public void trackItemShow(int index, KankanNewsItem cell) {
        // Same computation as trackItemClick, so an item that is shown and then clicked can be
        // reported twice as NewsStayTime.
        if (isExposed(cell)) {
            trackDurationWithId((System.currentTimeMillis() - cell.time) / 1000, cell.id, index);
        }
    }

    @Override
    public void trackError() {
        if (pageVisible) {
            onVisibilityChanged(false);
        }
    }

    @Override
    public void trackLoadMore() {
        // While visible, restarts the timer: a period still running is replaced without being
        // reported, and one closed by trackError begins again.
        if (pageVisible) {
            onVisibilityChanged(true);
        }
    }

    // An item counts as exposed once it has been shown for more than two seconds
    private boolean isExposed(KankanNewsItem cell) {
        // Example: shown at 1000 ms and checked at 3000 ms gives 2000, which is not more than
        // 2000, so the item is not yet exposed.
        return System.currentTimeMillis() - cell.time > 2000;
    }

}
