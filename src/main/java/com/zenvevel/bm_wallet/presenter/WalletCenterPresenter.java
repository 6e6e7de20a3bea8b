/*
 * Drives the wallet tab: it shows the page data and balance, tracks which menu red dots have been
 * read, and reports exposure and red-dot statistics. Page data flows through the shared walletData
 * field. refreshWalletTab fills it from memory or preferences for a quick first render.
 * fetchWalletData posts the location and stored read records to the server, replaces and persists
 * the field, and cancels any pending cache load. Balances come from fetchWalletBalance and are
 * saved under balanceDataKey, which loadCachedBalance and refreshVipTips read back. Marking an
 * item read clears its unread message in walletData, recomputes the tab dot and stores a
 * timestamped read record that is sent with the next request.
 */
package com.zenvevel.bm_wallet.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zenvevel.bm_wallet.WalletModule;
import com.zenvevel.bm_wallet.api.WalletConfigApi;
import com.zenvevel.bm_wallet.contract.WalletCenterContract;
import com.zenvevel.bm_wallet.module.FinanceMenuItem;
import com.zenvevel.bm_wallet.module.HotMenuItem;
import com.zenvevel.bm_wallet.module.Identification;
import com.zenvevel.bm_wallet.module.TopMenuItem;
import com.zenvevel.bm_wallet.module.WalletBalance;
import com.zenvevel.bm_wallet.module.WalletData;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.model.ReadRedDotInfo;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RedDotUtils;
import com.zenvevel.pandora.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WalletCenterPresenter implements WalletCenterContract.Presenter {

    /**
     * Preferences key under which saveWalletData persists the page data and loadWalletDataCache
     * reads it back.
     */
    public static final String walletTabInfoKey = "key_wallet_tab_info";
    /**
     * Preferences key for the list of read red-dot records that saveReadRedDot writes.
     */
    public static final String walletTabRedDotKey = "key_wallet_tab_red_dot";
    /**
     * Preferences key for the last Identification returned by the balance request;
     * loadCachedBalance and refreshVipTips read it.
     */
    public static final String balanceDataKey = "key_balance_data";
    private static final int defaultIndex = 0;

    private WalletCenterContract.View view;
    /**
     * Subscription of the cache load started by refreshWalletTab; fetchWalletData disposes it when
     * server data arrives, so a cache result that is still pending is not delivered.
     */
    private Disposable disposable;
    /**
     * In-memory page data used by rendering, the tip logic and read marking; it is set from the
     * cache or the server and changed in place when items are marked read.
     */
    private WalletData walletData;
    /**
     * Read records kept in memory once saveReadRedDot has succeeded; until then it is null, and
     * loadReadRedDotInfos falls back to the module's stored list.
     */
    private List<ReadRedDotInfo> readRedDotInfos;

    public WalletCenterPresenter(WalletCenterContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    /**
     * Last identification read from preferences; loadCachedBalance and refreshVipTips each
     * reassign it.
     */
    private Identification cachedIdentification;

    @Override
    public void loadCachedBalance() {
        // Reads the identification saved by an earlier fetchWalletBalance; on null, for example
        // before any balance has been fetched, the view is left untouched.
        cachedIdentification = PreferencesManager.getInstance().getObject(balanceDataKey, Identification.class);
        if (cachedIdentification != null) {
            // If walletData is not loaded yet, updateTopTips cannot show the VIP tip;
            // refreshVipTips shows it once the page data arrives.
            updateTopTips(cachedIdentification);
            updateInsuranceVipImage(cachedIdentification);
            view.showWalletBalance(cachedIdentification.balance);
        }
    }

    @Override
    public void refreshWalletTab() {
        // Serves page data from memory or, on an IO thread, from preferences, then renders it on
        // the main thread; fetchWalletData later replaces it with server data.
        loadWalletDataCache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(view.<WalletData>getDestroyEvent())
            .subscribe(new CommonSingleObserver<WalletData>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Kept so fetchWalletData can cancel this load.
                    disposable = d;
                }

                @Override
                public void onSuccess(WalletData walletData) {
                    super.onSuccess(walletData);
                    showWalletData(walletData);
                    // refreshVipTips re-reads the saved balance, so the tips follow the last known
                    // deposit status even before a fresh balance arrives.
                    refreshVipTips(walletData);
                }
            });
    }

    /**
     * Renders each part only when it is present: a null jumpUrl, topMenu or menus leaves the
     * earlier content in place, while a null hotMenu hides the activities section. A null
     * walletData does nothing.
     */
    private void showWalletData(WalletData walletData) {
        if (walletData != null) {
            if (walletData.jumpUrl != null) {
                view.setWalletManagerLink(walletData.jumpUrl);
            }
            if (walletData.topMenu != null) {
                view.setTopMenuItems(walletData.topMenu);
            }
            if (walletData.menus != null) {
                view.setFinanceItems(walletData.menus);
            }
            if (walletData.hotMenu != null) {
                view.showActivities();
                view.showActivitiesItems(walletData.hotMenu);
            } else {
                view.hideActivities();
            }
        }
    }

    @Override
    public void fetchWalletBalance() {
        // Requests the balance. SingleRequestTransform turns the wrapped response into a
        // WalletBalance, which is then delivered on the main thread.
        WalletModule.getInstance().getUserApi().getWalletBalance()
            .compose(new SingleRequestTransform())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(view.<WalletBalance>getDestroyEvent())
            .subscribe(new CommonSingleObserver<WalletBalance>() {
                @Override
                public void onSuccess(WalletBalance data) {
                    super.onSuccess(data);
                    if (data.info != null) {
                        // Persisted first, so later refreshVipTips and loadCachedBalance calls see
                        // this balance.
                        PreferencesManager.getInstance().put(balanceDataKey, data.info);
                        view.showWalletBalance(data.info.balance);
                        updateTopTips(data.info);
                        updateInsuranceVipImage(data.info);
                        view.stopRefreshing();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On failure, the balance already shown stays unchanged.
                    super.onError(e);
                    showErrorTip(e);
                    view.stopRefreshing();
                }
            });
    }

    /**
     * Chooses the insurance VIP image from isVIP alone; depositStatus plays no part here.
     */
    private void updateInsuranceVipImage(Identification info) {
        if (info.isVIP) {
            view.showInsuranceVipImage();
        } else {
            view.hideInsuranceVipImage();
        }
    }

    /**
     * A depositStatus of 0 shows the top tips. Any other value shows the VIP tip only when isVIP
     * is set and page data with tips is already loaded; otherwise the view is left as it is.
     */
    private void updateTopTips(Identification info) {
        if (info.depositStatus == 0) {
            view.showTopTips();
        } else {
            /*
            押金状态非0, 并且isVip为true时显示vip提示
             */
            if (walletData != null && walletData.tips != null && info.isVIP) {
                view.showVipTips(walletData.tips);
            }
        }
    }

    @Override
    public void fetchWalletData() {
        // requestWalletData stores and persists the result before it reaches the steps below.
        requestWalletData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.<WalletData>getDestroyEvent())
                .doOnSuccess(new Consumer<WalletData>() {
                    @Override
                    public void accept(WalletData walletData) throws Exception {
                        // The disposable is non-null once refreshWalletTab has run; its pending
                        // cache load is cancelled, and only in that case are the red-dot
                        // statistics reported here, from the fresh data.
                        if (disposable != null) {
                            disposable.dispose();
                            reportRedDotStats(walletData);
                        }
                    }
                })
                .subscribe(new CommonSingleObserver<WalletData>() {
                    @Override
                    public void onSuccess(WalletData data) {
                        super.onSuccess(data);
                        showWalletData(data);
                        view.stopRefreshing();
                        // Sends exposure events on every successful fetch, one per item in each
                        // list.
                        trackMenuExposure(data);
                        refreshVipTips(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Inside this observer, walletData means the field. It holds cached data
                        // if refreshWalletTab loaded it; if it is null, reportRedDotStats reports
                        // nothing.
                        reportRedDotStats(walletData);
                    }
                });

    }

    /**
     * Re-reads the saved identification so it uses the newest balance. It acts only when page data
     * and a saved balance both exist and depositStatus is non-zero: a missing tip or empty tip
     * content hides the top tips, otherwise the VIP tip is shown. isVIP is not checked here.
     */
    private void refreshVipTips(WalletData walletData) {
        cachedIdentification = PreferencesManager.getInstance().getObject(balanceDataKey, Identification.class);
        if (walletData != null && cachedIdentification != null && cachedIdentification.depositStatus != 0) {
            if (walletData.tips == null || TextUtils.isEmpty(walletData.tips.content)) {
                view.hideTopTips();
            } else {
                view.showVipTips(walletData.tips);
            }
        }
    }

    /**
     * Sends one VIEW event per item, named by list: resource for the top menu, banner for the hot
     * menu and resource1 for the finance menus, each with the item's id and event_info.
     */
    private void trackMenuExposure(WalletData data) {
        // top menu
        if (data.topMenu != null) {
            for (TopMenuItem item : data.topMenu) {
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("usercontact")
                        .setPage("walletpg")
                        .setName("resource")
                        .setId(item.id)
                        .setType(EventTrack.EventType.VIEW)
                        .setInfo(item.event_info)
                        .build());
            }
        }

        // hot menu
        if (data.hotMenu != null) {
            for (HotMenuItem hotMenuItem : data.hotMenu) {
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("usercontact")
                        .setPage("walletpg")
                        .setName("banner")
                        .setId(hotMenuItem.id)
                        .setType(EventTrack.EventType.VIEW)
                        .setInfo(hotMenuItem.event_info)
                        .build());
            }
        }

        // menus
        if (data.menus != null) {
            for (FinanceMenuItem menu : data.menus) {
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("usercontact")
                        .setPage("walletpg")
                        .setName("resource1")
                        .setId(menu.id)
                        .setType(EventTrack.EventType.VIEW)
                        .setInfo(menu.event_info)
                        .build());
            }
        }
    }

    /**
     * Reports which top and finance items carry a tag or an unread message; the work is handed to
     * RxSchedulers.post as a Runnable.
     */
    private void reportRedDotStats(final WalletData data) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    int index;
                    if (data.topMenu != null) {
                        // index counts only items that have an id, starting at 1, so skipped
                        // entries take no position. Example: [null, {id "a", tag "new"}] gives
                        // index 1 and the label financial_paytab1redtag__a.
                        index = 0;
                        for (TopMenuItem item : data.topMenu) {
                            if (item == null || item.id == null) {
                                continue;
                            }
                            index++;
                            if (!TextUtils.isEmpty(item.tag)) {
                                StatisticEvent.trackView(com.example.bm_wallet.R.string.financial_redpoint_view_180613, "financial_paytab" + index + "redtag__" + item.id);
                            }
                            if (RedDotUtils.hasUnreadMsg(item.newMsg)) {
                                StatisticEvent.trackView(com.example.bm_wallet.R.string.financial_redpoint_view_180613, "financial_paytab" + index + "redpoint__" + item.id);
                            }
                        }
                    }

                    if (data.menus != null) {
                        // Counting restarts for the finance list, whose labels use the
                        // auxiliarytab prefix; here the unread check is reported before the tag
                        // check.
                        index = 0;
                        for (FinanceMenuItem menu : data.menus) {
                            if (menu == null || menu.id == null) {
                                continue;
                            }
                            index++;

                            if (RedDotUtils.hasUnreadMsg(menu.newMsg)) {
                                StatisticEvent.trackView(com.example.bm_wallet.R.string.financial_redpoint_view_180613, "financial_auxiliarytab" + index + "redpoint__" + menu.id);
                            }
                            if (!TextUtils.isEmpty(menu.tag)) {
                                StatisticEvent.trackView(com.example.bm_wallet.R.string.financial_redpoint_view_180613, "financial_auxiliarytab" + index + "redtag__" + menu.id);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The read records are loaded first because they go out with the request.
     */
    private Single<WalletData> requestWalletData() {
        return loadReadRedDotInfos()
            .flatMap(new Function<List<ReadRedDotInfo>, SingleSource<BaseResponse<WalletData>>>() {
                @Override
                public SingleSource<BaseResponse<WalletData>> apply(List<ReadRedDotInfo> readRedDotInfos) throws Exception {
                    // Coordinates stay 0 when no cached position exists, so the request is still
                    // sent.
                    double latitude = 0;
                    double longitude = 0;
                    CommonPosition commonPosition = LocationCache.getInstance().getPosition();
                    if (commonPosition != null) {
                        latitude = commonPosition.getLatitude();
                        longitude = commonPosition.getLongitude();
                    }
                    WalletConfigApi api = WalletModule.getInstance().getConfigApi();
                    Gson gson = new Gson();
                    // The read records are serialized to JSON for the newMsgData field.
                    return api.getWalletData(latitude, longitude,
                            !(gson instanceof Gson) ? gson.toJson(readRedDotInfos) : NBSGsonInstrumentation.toJson((Gson) gson, readRedDotInfos));
                }
            })
            .compose(new SingleRequestTransform())
            .doOnSuccess(new Consumer<WalletData>() {
                @Override
                public void accept(WalletData walletData) throws Exception {
                    // Stores the server data before any subscriber sees it, so the field is
                    // current when rendering and read marking run, and persists a copy for the
                    // next cache load.
                    WalletCenterPresenter.this.walletData = walletData;
                    WalletCenterPresenter.this.saveWalletData();
                }
            });
    }

    @Override
    public void markTopItemRead(TopMenuItem menuItem) {
        // Does nothing unless the item still has an unread message, so repeated calls do not
        // rewrite records. Requires walletData and its topMenu to be loaded.
        if (RedDotUtils.hasUnreadMsg(menuItem.newMsg)) {
            // Matches by id rather than by reference, so every entry with that id is cleared,
            // including duplicates.
            for (TopMenuItem item : walletData.topMenu) {
                if (item != null && item.id != null && item.id.equals(menuItem.id)) {
                    item.newMsg = null;
                }
            }
            // Runs after the items are cleared, so both the tab dot and the persisted copy reflect
            // the read state.
            updateRedDotStatus();
            saveWalletData();
            // This timestamped record goes into the read-record list that is sent with the next
            // wallet data request.
            saveReadRedDot(menuItem.id, System.currentTimeMillis());
        }
    }

    @Override
    public void markFinanceItemRead(FinanceMenuItem menuItem) {
        // Same flow as markTopItemRead, applied to the finance list; requires walletData and its
        // menus to be loaded.
        if (RedDotUtils.hasUnreadMsg(menuItem.newMsg)) {
            for (FinanceMenuItem item : walletData.menus) {
                if (item != null && item.id != null && item.id.equals(menuItem.id)) {
                    item.newMsg = null;
                }
            }
            updateRedDotStatus();
            saveWalletData();
            saveReadRedDot(menuItem.id, System.currentTimeMillis());
        }
    }

    /**
     * Top menu items are checked first, and the first unread item ends the search. The menus list
     * must be non-null when walletData is set.
     */
    private void updateRedDotStatus() {
        if (walletData != null) {
            if (walletData.topMenu != null) {
                for (TopMenuItem item : walletData.topMenu) {
                    if (item != null && item.id != null) {
                        if (RedDotUtils.hasUnreadMsg(item.newMsg)) {
                            view.changePageRedDotStatus(true);
                            return;
                        }
                    }
                }
            }

            for (FinanceMenuItem item : walletData.menus) {
                if (item != null && item.id != null) {
                    if (RedDotUtils.hasUnreadMsg(item.newMsg)) {
                        view.changePageRedDotStatus(true);
                        return;
                    }
                }
            }
            // Reached only when no item with an id in either list has an unread message.
            view.changePageRedDotStatus(false);
        } else {
            // With no page data loaded, the dot is cleared.
            view.changePageRedDotStatus(false);
        }
    }

    /**
     * Records that id was read at time by replacing the time of the matching record or appending a
     * new one. Null or empty ids are ignored.
     */
    private void saveReadRedDot(final String id, final long time) {
        if (!TextUtils.isEmpty(id)) {
            loadReadRedDotInfos()
                .map(new Function<List<ReadRedDotInfo>, List<ReadRedDotInfo>>() {
                    @Override
                    public List<ReadRedDotInfo> apply(List<ReadRedDotInfo> readRedDotInfos) throws Exception {
                        boolean isFind = false;
                        // Example: with records [{id "x", time 100}], saving ("x", 200) gives [{id
                        // "x", time 200}], while saving ("y", 200) appends a second record.
                        for (ReadRedDotInfo info : readRedDotInfos) {
                            if (id.equals(info.id)) {
                                info.time = time;
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind) {
                            ReadRedDotInfo info = new ReadRedDotInfo();
                            info.id = id;
                            info.time = time;
                            readRedDotInfos.add(info);
                        }
                        // The list is changed in place, so when it came from the readRedDotInfos
                        // field, the field already holds the change.
                        return readRedDotInfos;
                    }
                })
                .doOnSuccess(new Consumer<List<ReadRedDotInfo>>() {
                    @Override
                    public void accept(List<ReadRedDotInfo> readRedDotInfos) throws Exception {
                        // Persisted on the IO thread set by subscribeOn, before the field is
                        // assigned in onSuccess.
                        PreferencesManager.getInstance().put(walletTabRedDotKey, readRedDotInfos);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSingleObserver<List<ReadRedDotInfo>>(){
                    @Override
                    public void onSuccess(List<ReadRedDotInfo> readRedDotInfos) {
                        super.onSuccess(readRedDotInfos);
                        // From now on, loadReadRedDotInfos serves this list from memory.
                        WalletCenterPresenter.this.readRedDotInfos = readRedDotInfos;
                    }
                });
        }
    }

    /**
     * Uses the memory copy first and otherwise the module's stored list; the memory copy exists
     * only after saveReadRedDot has succeeded once.
     */
    private Single<List<ReadRedDotInfo>> loadReadRedDotInfos() {
        if (readRedDotInfos != null) {
            return Single.just(readRedDotInfos);
        } else {
            return WalletModule.getInstance().fetchWalletRedDots();
        }
    }

    /**
     * Writes the walletData field as it is when the background task runs, so changes made before
     * then are included.
     */
    private void saveWalletData() {
        RxSchedulers.runInBackground(new Runnable() {
            @Override
            public void run() {
                PreferencesManager.getInstance().put(walletTabInfoKey, walletData);
            }
        });
    }

    /**
     * Returns the memory copy first; otherwise it reads the persisted copy and keeps it in
     * walletData. The read runs inside map, on the subscribing thread, which is IO in
     * refreshWalletTab. If nothing is stored, map's null result ends the Single with an error
     * under RxJava 2, so nothing is rendered.
     */
    private Single<WalletData> loadWalletDataCache() {
        if (walletData != null) {
            return Single.just(walletData);
        } else {
            return Single.just(walletTabInfoKey)
                .map(new Function<String, WalletData>() {
                    @Override
                    public WalletData apply(String key){
                        return PreferencesManager.getInstance().getObject(walletTabInfoKey, WalletData.class);
                    }
                })
                .doOnSuccess(new Consumer<WalletData>() {
                    @Override
                    public void accept(WalletData walletData) throws Exception {
                        WalletCenterPresenter.this.walletData = walletData;
                    }
                });
        }
    }
}
