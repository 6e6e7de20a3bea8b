/*
 * Loads the discovery feed for a view. refresh() shows the page last saved in preferences.
 * loadContent() requests a page from the server and merges it with the ad list. The first page is
 * written back to the cache, and its md5 is compared with the cached copy's so that unchanged
 * content reuses the cached list. The lastMd5, cachedItems and lastActivityCode fields carry state
 * between calls, so refresh() must finish before a first-page load for that shortcut to apply.
 */
package com.zenvevel.discovery.presenter;

import com.zenvevel.discovery.contract.DiscoveryContract;
import com.zenvevel.discovery.model.DiscoveryContentItem;
import com.zenvevel.discovery.model.DiscoveryData;
import com.zenvevel.discovery.network.DiscoveryHttpService;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * File Name: DiscoveryPresenter
 * Fully Qualified Name: com.zenvevel.discovery.presenter.DiscoveryPresenter
 */
public class DiscoveryPresenter implements DiscoveryContract.Presenter {

    /**
     * Used both as the preferences key and as the seed value of refresh()'s chain, where the value
     * itself is ignored.
     */
    public static final String CACHE_KEY = "key_discovery_data";
    public static final int FIRST_PAGE = 1;

    private DiscoveryContract.View view;
    /**
     * Set only by refresh() from the cache, and returned as is by requestDiscoveryData when the
     * first page's md5 matches.
     */
    private List<DiscoveryContentItem> cachedItems = null;
    /**
     * Assigned only from cached data in refresh(). The server request sends null for md5.
     */
    private String lastMd5;
    /**
     * Paging cursor: cleared on the first page, set to the last item's activityCode after each
     * successful response, then sent with the next page request.
     */
    private String lastActivityCode;

    public DiscoveryPresenter(DiscoveryContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void refresh() {
        // The cache read runs on the calling thread because no subscribeOn is applied. If
        // readCache returns null, RxJava's map rejects the null and the chain ends in onError.
        applyResponse(Single.just(CACHE_KEY)
                .map(s -> {
                    DiscoveryData data = readCache();
                    if (data != null) {
                        lastMd5 = data.md5;
                    }
                    return data;
                }), FIRST_PAGE)
                .subscribe(new CommonSingleObserver<List<DiscoveryContentItem
                        >>() {

                    @Override
                    public void onSuccess(List<DiscoveryContentItem> discoveryContentItems) {
                        super.onSuccess(discoveryContentItems);
                        cachedItems = discoveryContentItems;
                        view.showCacheDataAndStartLoad(discoveryContentItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Also reached when nothing is cached, so the view still starts loading,
                        // with null items.
                        view.showCacheDataAndStartLoad(null);
                    }
                });
    }

    @Override
    public Single<List<Base>> loadContent(int pageNumber, int pageSize, int listOffset) {
        // The first page always starts at list offset 0, whatever the caller passed.
        if (pageNumber == FIRST_PAGE) {
            listOffset = 0;
        }
        // Effectively final copy, needed because listOffset is reassigned and the zip lambda
        // captures it.
        int offset = listOffset;
        // A failed ad request becomes an empty list so it never fails the page, while an error
        // from the discovery request propagates through zip.
        return Flowable.zip(PandoraModule.getInstance().getCommercialModule().getAdList
                (pageNumber, pageSize, listOffset)
                .onErrorReturn(throwable -> new ArrayList<>()).toFlowable(),
                requestDiscoveryData(pageNumber, pageSize).toFlowable(), (adDetails, discoveryContentItems) -> {
                    List<Base> list = new LinkedList<>();
                    list.addAll(discoveryContentItems);
                    // Last list position this page covers: 10 items at offset 20 give 29.
                    int maxPosition = list.size() + offset - 1;
                    // Ads inside this page go to their position, the rest are appended
                    for (AdDetail adDetail : adDetails) {
                        // An ad with offset <= position <= maxPosition goes to index position -
                        // offset; for example, position 25 at offset 20 goes to index 5. All other
                        // ads are appended. Ads are placed in list order, and maxPosition is not
                        // updated after an insert.
                        if (maxPosition >= adDetail.position && adDetail.position >= offset) {
                            list.add(adDetail.position - offset, adDetail);
                        } else {
                            list.add(adDetail);
                        }
                    }
                    return list;
                })
                .firstElement().toSingle();
    }

    private Single<List<DiscoveryContentItem>> requestDiscoveryData(int page, int pageSize) {
        // Without a cached position, the request is sent with 0, 0.
        double latitude = 0;
        double longitude = 0;
        CommonPosition position = LocationCache.getInstance().getPosition();
        if (position != null) {
            latitude = position.getLatitude();
            longitude = position.getLongitude();
        }
        if (page == FIRST_PAGE) {
            lastActivityCode = null;
        }
        return DiscoveryHttpService.getDiscoveryApi().getDiscoveryData(latitude, longitude, page,
                pageSize, null, lastActivityCode)
                .compose(new SingleRequestTransform<>())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(data -> {
                    if (page == FIRST_PAGE) {
                        // Caches the raw first-page response before the md5 comparison below, so
                        // the stored copy always follows the latest successful fetch.
                        saveCache(data);
                    }
                    if (!ListUtils.isEmpty(data.content)) {
                        lastActivityCode = data.content.get(data.content.size() - 1).activityCode;
                    }
                })
                .compose(data -> {
                    // Reuse the cached items when the first page is unchanged
                    if (page == FIRST_PAGE && lastMd5 != null && !ListUtils.isEmpty(cachedItems)) {
                        // On a match, the cached list is returned without applyResponse, so the
                        // top menu is not set and no view events are tracked for that load.
                        return data.flatMap(single -> {
                            if (lastMd5.equals(single.md5)) {
                                return Single.just(cachedItems);
                            } else {
                                return applyResponse(Single.just(single), page);
                            }
                        });
                    }
                    return applyResponse(data, page);
                });
    }

    @Override
    public void selectTab(int position) {
        // Tab index 1 with nothing cached shows the error view; any other case does nothing.
        if (position == 1 && ListUtils.isEmpty(cachedItems)) {
            view.showLoadingErrorView();
        }
    }

    private Single<List<DiscoveryContentItem>> applyResponse(Single<DiscoveryData> data, int page) {
        // The mapping runs on the main thread because it calls into the view.
        return data.observeOn(AndroidSchedulers.mainThread()).map(discoveryData -> {
            if (page == FIRST_PAGE) {
                view.setTopMenuItems(discoveryData.tabList);
            }
            for (int index = 0; index < discoveryData.content.size(); index++) {
                // Element names are 1-based: the first item with activityCode X becomes
                // banner1__X.
                String elmt = "banner" + (index + 1) + "__" + discoveryData.content.get(index)
                        .activityCode;
                StatisticEvent.trackView(com.zenvevel.discovery.R.string.discovery_view_0003, elmt);
            }
            return discoveryData.content;
        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent());
    }

    private DiscoveryData readCache() {
        DiscoveryData data = null;
        // Any exception while reading is logged and turned into null, the same result as an empty
        // cache.
        try {
            data = PreferencesManager.getInstance().getObject(CACHE_KEY, DiscoveryData.class);
        } catch (Exception e) {
            LogUtil.error(e, "getDiscoveryDataFromCache");
        }
        return data;
    }

    private void saveCache(DiscoveryData data) {
        // Write errors are logged and dropped, so a cache failure does not turn a successful
        // response into an error.
        try {
            PreferencesManager.getInstance().put(CACHE_KEY, data);
        } catch (Exception e) {
            LogUtil.error(e, "saveDiscoveryDataToCache");
        }
    }
}
