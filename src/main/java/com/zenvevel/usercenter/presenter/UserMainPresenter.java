/*
 * Runs the user-center main screen: it shows the profile, the menu list with its unread red dots,
 * and the page-level red dot. The profile is shown from cache first and then from the network.
 * Menus come either from the in-memory tabInfo or the preference cache (refreshUserInfo), or from
 * the server (loadMenuList). The server request carries the current location and the list of
 * already-read dot ids. Clicking an unread item clears its dot in tabInfo, recomputes the page
 * dot, rewrites the cache and records the read time in readRedDots, which the next menu request
 * sends back.
 */
package com.zenvevel.usercenter.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.model.ReadRedDotInfo;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RedDotUtils;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.api.UserConfigApi;
import com.zenvevel.usercenter.contracts.UserContract;
import com.zenvevel.usercenter.model.MenuContainer;
import com.zenvevel.usercenter.model.MenuItem;
import com.zenvevel.usercenter.model.UserTabInfo;
import com.zenvevel.usercenter.utils.StringUtils;
import com.zenvevel.usercenter.utils.UserStatusClass;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UserMainPresenter implements UserContract.Presenter {

    /**
     * Preference key under which tabInfo is both read by getTabInfo and written by
     * saveTabInfoToCache.
     */
    private static final String tabInfoKey = "key_user_tab_info";

    private UserContract.View view;
    /**
     * Latest menu data shown on screen; a server response always replaces it, a cache read fills
     * it only while it is still null, and clicks mutate its items in place.
     */
    private UserTabInfo tabInfo;
    private UserInfoV4_user userInfo;
    /**
     * Read red-dot ids with their read times; null until first fetched, then replaced by the list
     * built on each markRedDotRead.
     */
    private List<ReadRedDotInfo> readRedDots;
    /**
     * Subscription of the cache read started by refreshUserInfo, kept so a later server result in
     * loadMenuList can cancel it.
     */
    private Disposable redDotDisposable;

    public UserMainPresenter(UserContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadUserInfo() {
        // The cached user is shown only while nothing has been shown yet; on later calls the
        // screen keeps the previous data until the fetch answers.
        if (userInfo == null) {
            userInfo = UserModule.getInstance().getCachedUser();
            showUserInfo();
        }
        UserModule.getInstance().fetchUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<UserInfoV4_user>() {
                    @Override
                    public void onSuccess(UserInfoV4_user v4User) {
                        super.onSuccess(v4User);
                        userInfo = v4User;
                        showUserInfo();
                        view.stopRefreshing();
                        // The VIP logo is only ever shown here; nothing hides it when the flag is
                        // false.
                        if (userInfo.isVIP) {
                            view.showVipLogo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.stopRefreshing();
                        showErrorTip(e);
                        // The loading-error view appears only when neither the cache nor an
                        // earlier fetch gave a user, so a failed refresh over shown data only gets
                        // the tip.
                        if (userInfo == null) {
                            view.showLoadingErrorView();
                        }

                    }
                });
    }

    @Override
    public void refreshUserInfo() {
        // Reads no network: it emits tabInfo if present, otherwise the preference copy, and shows
        // it.
        getTabInfo().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(view.getDestroyEvent())
        .subscribe(new CommonSingleObserver<UserTabInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                redDotDisposable = d;
            }

            @Override
            public void onSuccess(UserTabInfo userTabInfo) {
                super.onSuccess(userTabInfo);
                showTabInfo(userTabInfo);

            }
        });
    }


    @Override
    public void loadMenuList() {
        // Requests fresh menus from the server; the success path also renders them and reports
        // exposure of unread items.
        requestMenuInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .doOnSuccess(new Consumer<UserTabInfo>() {
                    @Override
                    public void accept(UserTabInfo userTabInfo) throws Exception {
                        // Cancels any still-pending cache read from refreshUserInfo, so a late
                        // cached result cannot overwrite the fresh server menus on screen.
                        disposeRedDotSubscription(userTabInfo);
                    }

                    public void disposeRedDotSubscription(UserTabInfo tabInfo) throws Exception {
                        if (null != redDotDisposable) {
                            redDotDisposable.dispose();
                        }
                    }
                })
                .subscribe(new CommonSingleObserver<UserTabInfo>() {
                    @Override
                    public void onSuccess(UserTabInfo userTabInfo) {
                        super.onSuccess(userTabInfo);
                        showTabInfo(userTabInfo);
                        reportMenuExposure(userTabInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure, exposure is reported for whatever tabInfo already holds
                        // (cache or an earlier response), which may be null.
                        reportMenuExposure(tabInfo);
                    }
                });

    }

    /**
     * Positions are 1-based and count only non-null containers and items. For example, the unread
     * third non-null item with id 42 in the second non-null container is tracked as
     * module2_banner3__42.
     */
    private void reportMenuExposure(final UserTabInfo userTabInfo) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                if (null != userTabInfo && null != userTabInfo.menus) {
                    int index_1 = 0;
                    for (MenuContainer container : userTabInfo.menus) {
                        if (null != container && null != container.items) {
                            index_1++;
                            int index_2 = 0;
                            for (MenuItem item : container.items) {
                                if (null != item) {
                                    index_2++;
                                    if (RedDotUtils.hasUnreadMsg(item.newMsg)) {
                                        StatisticEvent.trackView(R.string.myprofile_01450,
                                                "module" + index_1 + "_banner" + index_2 + "__" + item.id);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    private void showTabInfo(UserTabInfo userTabInfo) {
        if (userTabInfo != null) {
            if (!TextUtils.isEmpty(userTabInfo.tips)) {
                view.showTips(userTabInfo.tips);
            } else {
                view.hideTips();
            }
            view.showMenuList(userTabInfo.menus);
        }
    }

    private void showUserInfo() {
        if (userInfo != null) {
            // A non-empty name check string is passed on as is, independent of which nickname is
            // then shown.
            if (!TextUtils.isEmpty(userInfo.nameCheckStr)) {
                view.showNicknameSensitive(userInfo.nameCheckStr);
            }
            String nickname = "";
            if (!TextUtils.isEmpty(userInfo.name)) {
                nickname = userInfo.name;
            } else {
                // Without a name, the masked phone number is shown as the nickname.
                nickname = StringUtils.maskString(userInfo.tel);
            }
            view.showNickName(nickname);
            UserStatusClass userStatus = new UserStatusClass(userInfo);
            // Users not active by UserStatusClass get the auth button; the others get the credit
            // line with the auth status text and credit total.
            if (!userStatus.isActiveByCase()) {
                view.hideCreditInfo();
                view.showAuthBtn();
            } else {
                String authInfo = userStatus.getAuthStatusText();
                view.hideAuthBtn();
                view.showCreditInfo(authInfo, userInfo.creditTotal);
            }
            //show profile photo
            view.showAvatar(userInfo.img);
        }
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        // Navigation happens first and does not depend on the red dot; the dot handling below runs
        // only for unread items.
        if (!TextUtils.isEmpty(item.jumpUrl)) {
            OfoRouter.getInstance().route(item.jumpUrl).navigate();
        }
        if (RedDotUtils.hasUnreadMsg(item.newMsg)) {
            // Every item in every container with the same id loses its dot, so an entry repeated
            // across containers is cleared everywhere at once.
            for (MenuContainer container : tabInfo.menus) {
                if (null != container.items) {
                    for (MenuItem item1 : container.items) {
                        if (null != item1 && null != item1.id && item1.id.equals(item.id)) {
                            item1.newMsg = null;
                        }
                    }
                }

            }
            // The order matters: the page dot is recomputed from the edited tabInfo, that edited
            // state is persisted, and then the read time is recorded for the server.
            updateRedDotStatus();
            saveTabInfoToCache();
            markRedDotRead(item.id, System.currentTimeMillis());
        }

    }

    private void updateRedDotStatus() {
        // Stops at the first unread item with a non-null id and turns the page dot on; with no
        // such item, or no tabInfo, the dot is turned off.
        if (null != tabInfo) {
            for (MenuContainer container : tabInfo.menus) {
                if (null != container.items) {
                    for (MenuItem item : container.items) {
                        if (null != item && null != item.id && RedDotUtils.hasUnreadMsg(item.newMsg) ) {
                            view.changePageRedDotStatus(true);
                            return;
                        }
                    }
                }
            }
            view.changePageRedDotStatus(false);
        } else {
            view.changePageRedDotStatus(false);
        }
    }

    private void markRedDotRead(final String id, final long time) {
        // An empty or null id records nothing.
        if (TextUtils.isEmpty(id)) return;
        getReadRedDotList()
            .map(new Function<List<ReadRedDotInfo>, List<ReadRedDotInfo>>() {
                @Override
                public List<ReadRedDotInfo> apply(List<ReadRedDotInfo> redDotInfos) throws Exception {
                    // The list object is copied before appending, but matching entries are the
                    // same objects and get their time updated in place.
                    return addReadRedDot(new ArrayList<ReadRedDotInfo>(redDotInfos));
                }

                public List<ReadRedDotInfo> addReadRedDot(List<ReadRedDotInfo> readRedDotInfos) throws Exception {
                    boolean addedDot = false;
                    for (ReadRedDotInfo readRedDotInfo : readRedDotInfos) {
                        // An existing id only gets the new time; otherwise an entry is appended.
                        // For example, [a@100] becomes [a@200] on clicking a at 200, or [a@100,
                        // b@200] on clicking b.
                        if (id.equals(readRedDotInfo.id)) {
                            readRedDotInfo.time = time;
                            addedDot = true;
                            break;
                        }
                    }
                    if (!addedDot) {
                        ReadRedDotInfo readRedDotInfo = new ReadRedDotInfo();
                        readRedDotInfo.id = id;
                        readRedDotInfo.time = time;
                        readRedDotInfos.add(readRedDotInfo);
                    }
                    return readRedDotInfos;
                }
            })
            .doOnSuccess(new Consumer<List<ReadRedDotInfo>>() {
                @Override
                public void accept(List<ReadRedDotInfo> readRedDotInfos) throws Exception {
                    // Persisted on the io thread before readRedDots is replaced in onSuccess.
                    saveReadRedDots(readRedDotInfos);
                }

                public void saveReadRedDots(List<ReadRedDotInfo> redDotInfos) throws Exception {
                    UserModule.getInstance().saveRedDotInfo(redDotInfos);
                }
            })
            .subscribeOn(Schedulers.io())
            .subscribe(new CommonSingleObserver<List<ReadRedDotInfo>>() {
                @Override
                public void onSuccess(List<ReadRedDotInfo> readRedDotInfos) {
                    super.onSuccess(readRedDotInfos);
                    // Later getReadRedDotList calls reuse this list instead of fetching again.
                    readRedDots = readRedDotInfos;
                }
            });
    }

    private Single<List<ReadRedDotInfo>> getReadRedDotList() {
        // Fetches from UserModule only while no list is held in memory.
        return readRedDots != null
                ? Single.just(readRedDots)
                : UserModule.getInstance().fetchRedDots();
    }

    private Single<UserTabInfo> getTabInfo() {
        // With tabInfo already in memory, no preference read happens.
        return tabInfo != null
                ? Single.just(tabInfo)
                : Single.just(tabInfoKey)
                    .map(new Function<String, UserTabInfo>() {
                        @Override
                        public UserTabInfo apply(String s) throws Exception {
                            return loadTabInfoFromCache(s);
                        }

                        public UserTabInfo loadTabInfoFromCache(String key) throws Exception {
                            return PreferencesManager.getInstance()
                                    .getObject(tabInfoKey, UserTabInfo.class);
                        }
                    })
                    .doOnSuccess(new Consumer<UserTabInfo>() {
                        @Override
                        public void accept(UserTabInfo userTabInfo) throws Exception {
                            cacheTabInfo(userTabInfo);
                        }

                        public void cacheTabInfo(UserTabInfo userTabInfo) throws Exception {
                            synchronized (UserMainPresenter.this) {
                                // Fills tabInfo only if it is still null, so a server result
                                // stored meanwhile by requestMenuInfo under the same lock is kept.
                                if (tabInfo == null) {
                                    tabInfo = userTabInfo;
                                }
                            }
                        }
                    });
    }

    private Single<UserTabInfo> requestMenuInfo() {
        return getReadRedDotList()
                .flatMap(new Function<List<ReadRedDotInfo>, SingleSource<BaseResponse<UserTabInfo>>>() {
                    @Override
                    public SingleSource<BaseResponse<UserTabInfo>> apply(List<ReadRedDotInfo> readRedDotInfos) throws Exception {
                        return buildMenuRequest(readRedDotInfos);
                    }

                    public SingleSource<BaseResponse<UserTabInfo>> buildMenuRequest(List<ReadRedDotInfo> redDotInfos) throws Exception {
                        // Coordinates stay 0 when LocationCache has no position.
                        float latitude = 0f;
                        float longitude = 0f;
                        CommonPosition position = LocationCache.getInstance().getPosition();
                        if (position != null) {
                            latitude = position.getLatitude();
                            longitude = position.getLongitude();
                        }
                        UserConfigApi api = UserModule.getInstance().getUserConfigApi();
                        Gson gson = new Gson();
                        // A freshly built Gson makes the instanceof test false, so the read list
                        // always goes through NBSGsonInstrumentation.toJson as the JSON parameter.
                        return api.getMenuInfo(latitude, longitude,
                                !(gson instanceof Gson) ? gson.toJson(redDotInfos) : NBSGsonInstrumentation.toJson(gson, redDotInfos));
                    }
                })
                .compose(new SingleRequestTransform<UserTabInfo>())
                .doOnSuccess(new Consumer<UserTabInfo>() {
                    @Override
                    public void accept(UserTabInfo userTabInfo) throws Exception {
                        onMenuInfoLoaded(userTabInfo);
                    }

                    public void onMenuInfoLoaded(UserTabInfo userTabInfo) throws Exception {
                        synchronized (UserMainPresenter.this) {
                            // A server result always replaces tabInfo, under the same lock as the
                            // cache fill in getTabInfo.
                            tabInfo = userTabInfo;
                        }
                        saveTabInfoToCache();
                    }
                });
    }

    private void saveTabInfoToCache() {
        RxSchedulers.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Writes tabInfo as it is when the background task runs, not as it was when
                // saveTabInfoToCache was called.
                PreferencesManager.getInstance().put(tabInfoKey, tabInfo);
            }
        });
    }

}
