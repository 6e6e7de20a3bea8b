/*
 * Drives a home screen with four bottom tabs. On start it loads the user, registers for journey
 * status changes and shows persisted tab red dots. It then refreshes those dots from coupon
 * counts, per-tab read-dot lists and a location-based server request, and pushes the result to the
 * view. It also shows or hides an open-screen notice by comparing it with a saved ad id, requests
 * startup permissions before sending guests to login, collects one-key login values from
 * AuthnHelper and UniAuthHelper into fields and storage, and sends tab view and click statistics.
 * The tabRedDots list is shared state: loadTabRedDots replaces it, updateRedDotVisibility edits it
 * and updateRedDotCount reads it, and start must run first because it builds tabNames.
 */
package so.ofo.labofo.presenters;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zenvevel.discovery.DiscoveryModule;
import com.zenvevel.discovery.ui.GlanceFragment;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.AppTimeMonitor;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.ReadRedDotInfo;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.permissions.RxPermissions;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LocateHelper;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.model.Identification;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.unicom.xiaowo.login.ResultListener;
import com.unicom.xiaowo.login.UniAuthHelper;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import so.ofo.labofo.BleScanManager;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.OpenScreenNoticeData;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.constants.ResourceAB;
import so.ofo.labofo.contract.HomeContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.model.TabNewMsg;
import so.ofo.labofo.model.TabNewMsgResult;
import so.ofo.labofo.model.TabReadDotInfo;
import so.ofo.labofo.model.TabRedDot;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.repository.JourneyDataSource;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.api.ActivityApiUtils;
import so.ofo.labofo.utils.dialog.RequestLocateDialog;
import so.ofo.labofo.utils.inner.AppUtils;
import so.ofo.labofo.views.widget.bottomBar.BottomTabItem;

public class HomePresenter implements HomeContract.Presenter, JourneyDataSource.JourneyListener {
    /**
     * Storage key for the last successfully fetched OpenScreenNoticeData, so loadCachedNotice has
     * something to fall back to when a later fetch fails.
     */
    private static final String OPEN_NOTICE_DATA_KEY = "open_notice_data";
    /**
     * Preferences key for the persisted List<TabRedDot>; written by saveTabRedDots and read first
     * in loadTabRedDots so badges appear before any network reply.
     */
    private static final String TAB_UNREAD_KEY = "key_home_tab_unread";
    /**
     * Type argument passed to fetchIdentificationForLocation in onPageShown.
     */
    public static final int IDENTIFICATION_TYPE = 60;
    /**
     * Storage key read by getSavedAdId; a notice whose adId equals the stored value is hidden
     * instead of shown.
     */
    public static final String AD_ID_KEY = "res15342155950326";

    /**
     * Tab indexes; buildBottomTabs adds its items in this same order, and buildTabRedDots writes
     * the same numbers 3, 1 and 2 directly.
     */
    public static final int TAB_HOMEPAGE = 0;
    public static final int TAB_USER = 3;
    public static final int TAB_DISCOVERY = 1;
    public static final int TAB_WALLET = 2;

    /**
     * Taken from the user module, or filled later by the async fetch in loadUserInfo;
     * buildBottomTabs reads it to pick the wallet icon, so it can still be null when tabs are
     * first built.
     */
    private UserInfoV4_user userInfo;

    //刷红点的需要
    private HomeContract.View view;
    /**
     * Badge state per tab index; null until loadTabRedDots reads preferences, and
     * updateRedDotVisibility changes every entry whose index matches.
     */
    private List<TabRedDot> tabRedDots;
    /**
     * Maps a tab index to the statistics name used by updateRedDotCount; it is only filled in
     * start.
     */
    private SparseArray<String> tabNames;
    /**
     * Written by both switchTab and updateRedDot.
     */
    private int currentTab;//当前页面

    //打开app申请权限的需要
    private final static String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    //一键登陆需要
    private static final String MOBILE_APP_ID = "YOUR_CMCC_APP_ID";
    private static final String MOBILE_APP_KEY = "YOUR_CMCC_APP_KEY";
    private static final String UNICOM_APP_ID = "YOUR_UNICOM_APP_ID";
    private static final String UNICOM_APP_KEY = "YOUR_UNICOM_APP_KEY";
    /**
     * Values gathered by the auth listeners. Each getter below prefers the copy in
     * OfoCommonStorage and uses these fields only when storage returns an empty string.
     */
    private String securityPhone, token, operator, accessToken, mobile;
    /**
     * Created in initAuthListeners, so fetchOperatorInfo and loginUnicom work only after it has
     * run; gatherOneKeyLoginData keeps that order.
     */
    private AuthnHelper authnHelper;
    private TokenListener tokenListener;
    private UniAuthHelper uniAuthHelper;
    private ResultListener resultListener;
    /**
     * Replaced with a new list on every buildBottomTabs call.
     */
    private List<BottomTabItem> bottomTabItems;

    /**
     * Only stores the view; start must be called before the other methods because it builds
     * tabNames, registers the journey listener and loads the red dots.
     */
    public HomePresenter(HomeContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        loadUserInfo();
        tabNames = new SparseArray<>();
        tabNames.put(HomePresenter.TAB_HOMEPAGE, "homepage");
        tabNames.put(HomePresenter.TAB_DISCOVERY, "kankan");
        tabNames.put(HomePresenter.TAB_WALLET, "financial");
        tabNames.put(HomePresenter.TAB_USER, "myprofile");
        // Makes onStatusChanged receive journey updates; onTabRefresh removes this listener again.
        JourneyRepository.getInstance().addListener(HomePresenter.this);
        loadTabRedDots();
        // Starts a BLE scan of type SCAN_TYPE_ONE bound to the host activity.
        BleScanManager.getInstance().startScan(view.activity(), BleScanManager.SCAN_TYPE_ONE);
    }

    @Override
    public void loadOpenScreenNotice() {
        // Logged-out users skip the fetch entirely, so the view's notice state is left as it is.
        if (PandoraModule.getLoginModule().isLoggedIn()) {
            ActivityApiUtils.fetchOpenScreenNotice()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.<OpenScreenNoticeData>getDestroyEvent())
                    .subscribe(new CommonSingleObserver<OpenScreenNoticeData>() {
                        @Override
                        public void onSuccess(OpenScreenNoticeData noticeData) {
                            super.onSuccess(noticeData);
                            // Visibility is decided first, then the notice is cached for use when
                            // later fetches fail.
                            updateNoticeVisibility(noticeData);
                            OfoCommonStorage.getInstance().put(OPEN_NOTICE_DATA_KEY, noticeData);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // On any fetch error the cached notice decides visibility; if the
                            // cache yields null, updateNoticeVisibility hides the notice.
                            loadCachedNotice();
                        }
                    });
        }
    }

    private void loadCachedNotice() {
        OpenScreenNoticeData cachedNotice = OfoCommonStorage.getInstance().getObject(
                OPEN_NOTICE_DATA_KEY, OpenScreenNoticeData.class);
        updateNoticeVisibility(cachedNotice);
    }

    /**
     * Hides the notice when it is null, has null or blank content, or its adId equals the trimmed
     * saved id; otherwise shows it. Example: a saved " 42 " trims to "42", so a notice with adId
     * "42" and content "x" is hidden, while adId "43" is shown.
     */
    private void updateNoticeVisibility(OpenScreenNoticeData open) {
        final String savedId = getSavedAdId().trim();
        if (open != null && open.content != null && !TextUtils.isEmpty(open.content.trim())) {
            if (savedId.equals(open.adId)) {
                view.hideNoticeActivity();
            } else {
                view.showNoticeActivity(open);
            }
        } else {
            view.hideNoticeActivity();
        }
    }

    /**
     * Never returns null, so the trim in updateNoticeVisibility cannot throw.
     */
    private String getSavedAdId() {
        String ret = OfoCommonStorage.getInstance().getString(AD_ID_KEY, "");
        return ret == null ? "" : ret;
    }

    /**
     * Uses the module's cached user if there is one; otherwise it fetches on the io scheduler and
     * only stores the result. No tabs are rebuilt here, so the wallet icon reflects the fetched
     * user only on the next buildBottomTabs call.
     */
    private void loadUserInfo() {
        userInfo = PandoraModule.getUserModule().getUserInfo();
        if (userInfo == null) {
            PandoraModule.getUserModule().fetchUserInfo()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new CommonSingleObserver<UserInfoV4_user>() {
                        @Override
                        public void onSuccess(UserInfoV4_user userInfoV4_user) {
                            super.onSuccess(userInfoV4_user);
                            userInfo = userInfoV4_user;
                        }
                    });
        }
    }

    /**
     * Works in two phases: it shows the persisted badges at once, then combines coupon counts with
     * the server's per-tab new-message result. The combined list is persisted on the emitting
     * thread and then shown on the main thread.
     */
    private void loadTabRedDots() {
        // The anonymous TypeToken subclass keeps the generic List<TabRedDot> type for
        // deserialization; a null result is tolerated by showTabRedDots.
        tabRedDots = PreferencesManager.getInstance().getObject(TAB_UNREAD_KEY, new TypeToken<List<TabRedDot>>() {
        });
        showTabRedDots(tabRedDots);

        //优惠劵红点
        Single<int[]> counts = PandoraModule.getInstance().getCommercialModule().getCouponCounts()
                .onErrorReturn(new Function<Throwable, int[]>() {
                    @Override
                    public int[] apply(Throwable throwable) {
                        return new int[1];
                    }
                });

        //账户红点
        Single<TabReadDotInfo> userInfoItem = PandoraModule.getUserModule().getReadRedDots().map(new Function<List<ReadRedDotInfo>, TabReadDotInfo>() {
            @Override
            public TabReadDotInfo apply(List<ReadRedDotInfo> dots) {
                TabReadDotInfo dotInfo = new TabReadDotInfo();
                dotInfo.data = dots;
                dotInfo.tab = "user";
                return dotInfo;
            }
        });

        //钱包红点
        Single<TabReadDotInfo> walletDots = PandoraModule.getWalletCenterModule().getReadRedDots().map(new Function<List<ReadRedDotInfo>, TabReadDotInfo>() {
            @Override
            public TabReadDotInfo apply(List<ReadRedDotInfo> dots) {
                TabReadDotInfo dotInfo = new TabReadDotInfo();
                dotInfo.data = dots;
                dotInfo.tab = "wallet";
                return dotInfo;
            }
        });

        //钱包 和 账户 红点合并
        Single<TabNewMsgResult> userTabUnRead = userInfoItem.mergeWith(walletDots)
                .toList()
                .flatMap(new Function<List<TabReadDotInfo>, Single<BaseResponse<TabNewMsgResult>>>() {
                    @Override
                    public Single<BaseResponse<TabNewMsgResult>> apply(final List<TabReadDotInfo> list) {
                        // Serialized with Gson, giving an array of objects holding each item's
                        // data and tab fields; it is sent as the unread parameter of the request.
                        final String usrUnReads = new Gson().toJson(list);
                        // Gets a position by calling locate(30), then queries getHomeTabNewMsg
                        // with its latitude, longitude and the JSON.
                        return LocateHelper.locate(30)
                                .flatMap(new Function<CommonPosition, Single<BaseResponse<TabNewMsgResult>>>() {
                                    @Override
                                    public Single<BaseResponse<TabNewMsgResult>> apply(CommonPosition position) {
                                        return OfoHttpService.getConfigApi().getHomeTabNewMsg(position.getLatitude(), position.getLongitude(), usrUnReads);
                                    }
                                });
                    }
                }).lift(new SingleRequestOperator())
                .onErrorReturn(new Function<Throwable, TabNewMsgResult>() {
                    @Override
                    public TabNewMsgResult apply(Throwable throwable) {
                        return new TabNewMsgResult();
                    }
                })
                .subscribeOn(Schedulers.io());

        //优惠劵，钱包，账户 三个红点和请求合并
        Flowable.zip(counts.toFlowable(), userTabUnRead.toFlowable(), new BiFunction<int[], TabNewMsgResult, List<TabRedDot>>() {
            @Override
            public List<TabRedDot> apply(int[] couponCounts, TabNewMsgResult result) {
                // Only the first coupon count is used; with no badges the overview gives an empty
                // array, which counts as 0.
                return buildTabRedDots(result, couponCounts.length > 0 ? couponCounts[0] : 0);
            }
        }).toObservable().singleOrError().doOnSuccess(new Consumer<List<TabRedDot>>() {
            @Override
            public void accept(List<TabRedDot> items) {
                saveTabRedDots(items);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.<List<TabRedDot>>getDestroyEvent())
                .subscribe(new CommonSingleObserver<List<TabRedDot>>() {
                    @Override
                    public void onSuccess(List<TabRedDot> items) {
                        super.onSuccess(items);
                        // The shared list is replaced only on success, so edits that
                        // updateRedDotVisibility made to the previous list are no longer held in
                        // memory.
                        tabRedDots = items;
                        showTabRedDots(items);
                    }
                });
    }

    private void saveTabRedDots(List<TabRedDot> items) {
        PreferencesManager.getInstance().put(TAB_UNREAD_KEY, items);
    }

    /**
     * A null list does nothing. Each entry sets its tab's dot visibility, and a visible user or
     * wallet dot logs a view event every time this runs, both for the cached list and for the
     * refreshed one.
     */
    private void showTabRedDots(List<TabRedDot> tabRedDots) {
        if (tabRedDots != null) {
            for (TabRedDot info : tabRedDots) {
                //有 "myProfile" 需要上报埋点
                if ((info.index == TAB_USER && info.shouldShow)) {
                    StatisticEvent.trackView(R.string.user_tab_red_point_01451, "myprofile_red_point");
                } else if ((info.index == TAB_WALLET && info.shouldShow)) {
                    StatisticEvent.trackView(R.string.financial_redpoint_view_180613, "financial_redpoint");
                }
                view.showTabRedDotVisible(info.index, info.shouldShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    private List<TabRedDot> buildTabRedDots(TabNewMsgResult usrUnReadRedDot, int couponCount) {
        List<TabRedDot> tabRedDots;
        // With no tabNewMsg list the result is empty even when couponCount is above 0, so
        // showTabRedDots changes no dots and the view keeps its current badges.
        if (usrUnReadRedDot.tabNewMsg == null) {
            tabRedDots = new ArrayList<>();
        } else {
            tabRedDots = new ArrayList<>();
            boolean hasDiscoveryDot = false;
            for (TabNewMsg tabNewMsg : usrUnReadRedDot.tabNewMsg) {
                TabRedDot tabRedDot = new TabRedDot();
                // A missing newMsg or a value of 0 or less means no dot; tabs with names other
                // than the three below are skipped.
                tabRedDot.shouldShow = tabNewMsg.newMsg != null && tabNewMsg.newMsg.value > 0;

                if ("user".equals(tabNewMsg.tab)) {
                    tabRedDot.index = 3;
                    tabRedDots.add(tabRedDot);
                } else if ("discovery".equals(tabNewMsg.tab)) {
                    tabRedDot.index = 1;
                    // The discovery dot shows if either the server reports new messages or at
                    // least one coupon exists.
                    tabRedDot.shouldShow |= couponCount > 0;
                    tabRedDots.add(tabRedDot);
                    hasDiscoveryDot = true;
                } else if ("wallet".equals(tabNewMsg.tab)) {
                    //钱包接口
                    tabRedDot.index = 2;
                    tabRedDots.add(tabRedDot);
                }
            }
            //接口上没有就直接用优惠券
            if (!hasDiscoveryDot) {
                TabRedDot tabRedDot = new TabRedDot();
                tabRedDot.shouldShow = couponCount > 0;
                //发现频道红点index
                tabRedDot.index = 1;
                tabRedDots.add(tabRedDot);
            }
        }
        return tabRedDots;
    }

    @Override
    public void updateRedDot(int tabIndex) {
        // Rebuilds the whole tab list, then selects tabIndex and records it as the current tab.
        List<BottomTabItem> bottomTabItems = buildBottomTabs();
        view.refreshBarItems(bottomTabItems);

        view.setCurrentTab(tabIndex);
        currentTab = tabIndex;
    }

    @Override
    public void checkOpenScreenNotice() {
        // Requests all four permissions; each result and the completion are delayed 3 seconds,
        // then gathered into a list. bindUntilEvent ends the chain if the activity stops first,
        // and then nothing below runs.
        new RxPermissions(view.activity()).request(PERMISSIONS)
                .delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .compose(view.activity().<List<Boolean>>bindUntilEvent(ActivityEvent.STOP))
                .subscribe(new CommonSingleObserver<List<Boolean>>() {
                    @Override
                    public void onSuccess(List<Boolean> booleans) {
                        super.onSuccess(booleans);
                        // The grant results are not read; only the login state, and for logged-in
                        // users the two location permissions, decide what happens.
                        if (!LoginManager.getInstance().isLoggedIn()) {//未登录，进入游客模式
                            StatisticEvent.trackView(R.string.Visitor_view__00218, "VisitorLaunch");
                            StatisticEvent.trackView(R.string.visitor_view_180606, "visitor");
                            // Passes the values collected by gatherOneKeyLoginData; any of them is
                            // null if it was never collected or stored.
                            OfoRouter.getInstance().route("login")
                                    .withString("extra_phone_scrip", getSecurityPhone())
                                    .withString("extra_access_token", getToken())
                                    .withString("extra_operator", getOperator())
                                    .withString("extra_access_token_for_unicom", getAccessToken())
                                    .withString("extra_phone_for_unicom", getMobile())
                                    .navigate();
                        } else {
                            // A logged-in user missing either location permission gets the
                            // locate-request dialog.
                            if (ActivityCompat.checkSelfPermission(view.activity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED
                                    || ActivityCompat.checkSelfPermission(view.activity(), Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                                RequestLocateDialog.getInstance()
                                        .showRequestLocateDialog(view.activity(),
                                                view.activity().getSupportFragmentManager(), null, false);
                            }
                        }
                    }
                });
    }

    /**
     * 判断底栏Tab展示: rebuilds the bottom tabs and hands them to the view.
     */
    @Override
    public void restoreTabState() {
        view.refreshBarItems(buildBottomTabs());
    }

    /**
     * Only for logged-out users: it builds the helpers and listeners, then on Android M and above
     * asks for READ_PHONE_STATE and starts auth only if that is granted. Below M it starts auth at
     * once.
     */
    public void gatherOneKeyLoginData() {
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            initAuthListeners();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new RxPermissions(view.activity()).request(Manifest.permission.READ_PHONE_STATE)
                        .single(true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSingleObserver<Boolean>() {
                            @Override
                            public void onSuccess(Boolean granted) {
                                super.onSuccess(granted);
                                if (granted) {
                                    startUnicomAuth();
                                }
                            }
                        });
            } else {
                startUnicomAuth();
            }
        }
    }

    /**
     * Runs the AuthnHelper lookups first, then the UniAuthHelper login; both report results
     * through the listeners built in initAuthListeners.
     */
    private void startUnicomAuth() {
        fetchOperatorInfo();
        loginUnicom();
    }

    private void fetchOperatorInfo() {
        // Both calls report to tokenListener, which stores securityphone and token whenever a
        // callback contains them.
        authnHelper.getPhoneInfo(MOBILE_APP_ID, MOBILE_APP_KEY, tokenListener);
        authnHelper.mobileAuth(MOBILE_APP_ID, MOBILE_APP_KEY, tokenListener);
        // Reads the "operator" value from the network-type JSON synchronously and keeps it both in
        // the field and in storage.
        JSONObject jsonObject = authnHelper.getNetworkType(view.activity());
        if (jsonObject != null) {
            try {
                if (jsonObject.has("operator")) {
                    operator = jsonObject.optString("operator");
                    OfoCommonStorage.getInstance().put("operator", operator);
                }
            } catch (Exception ignored) {
                // Errors are only logged and the operator stays unchanged.
                LogUtil.error(ignored.toString());
            }
        }
    }

    private void loginUnicom() {
        uniAuthHelper.login(UNICOM_APP_ID, UNICOM_APP_KEY, resultListener);
    }

    private void initAuthListeners() {
        authnHelper = AuthnHelper.getInstance(view.activity());
        uniAuthHelper = UniAuthHelper.getInstance(view.activity());
        // Results arrive asynchronously. A value is written only when its key is present, so a
        // later callback without that key keeps the earlier value.
        tokenListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        if (jsonObject.has("securityphone")) {
                            securityPhone = jsonObject.optString("securityphone");
                            OfoCommonStorage.getInstance().put("securityphone", securityPhone);
                        }
                        if (jsonObject.has("token")) {
                            token = jsonObject.optString("token");
                            OfoCommonStorage.getInstance().put("token", token);
                        }
                    } catch (Exception ignored) {
                        LogUtil.error(ignored.toString());
                    }
                }
            }
        };

        resultListener = new ResultListener() {
            @Override
            public void onResult(String s) {
                // Expects a JSON string whose "resultData" field is itself a JSON string holding
                // access_token and mobile. Parse errors, including on a malformed reply, are only
                // logged.
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(s);
                    String resultData = jsonObject.optString("resultData");
                    if (!TextUtils.isEmpty(resultData)) {
                        JSONObject jsonObject1 = NBSJSONObjectInstrumentation.init(resultData);
                        if (jsonObject1.has("access_token")) {
                            accessToken = jsonObject1.optString("access_token");
                            OfoCommonStorage.getInstance().put("access_token", accessToken);
                        }
                        if (jsonObject1.has("mobile")) {
                            mobile = jsonObject1.optString("mobile");
                            OfoCommonStorage.getInstance().put("mobile", mobile);
                        }
                    }
                } catch (Exception ignored) {
                    LogUtil.error(ignored.toString());
                }
            }
        };
    }

    /**
     * Storage wins when it holds a non-empty value; otherwise the in-memory field is returned,
     * which may be null.
     */
    private String getSecurityPhone() {
        String phone = OfoCommonStorage.getInstance().getString("securityphone", "");
        return TextUtils.isEmpty(phone) ? securityPhone : phone;
    }

    private String getToken() {
        String token = OfoCommonStorage.getInstance().getString("token", "");
        return TextUtils.isEmpty(token) ? this.token : token;
    }

    private String getOperator() {
        String operator = OfoCommonStorage.getInstance().getString("operator", "");
        return TextUtils.isEmpty(operator) ? this.operator : operator;
    }

    private String getMobile() {
        String mobile = OfoCommonStorage.getInstance().getString("mobile", "");
        return TextUtils.isEmpty(mobile) ? this.mobile : mobile;
    }

    private String getAccessToken() {
        String accessToken = OfoCommonStorage.getInstance().getString("access_token", "");
        return TextUtils.isEmpty(accessToken) ? this.accessToken : accessToken;
    }


    /**
     * Only records the tab; nothing in the view changes.
     */
    @Override
    public void switchTab(int tab) {
        currentTab = tab;
    }

    @Override
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Runs only for logged-in users. It fetches the identification on io, unwraps its info, and
     * handles it on the main thread.
     */
    @Override
    public void onPageShown() {
        if (LoginManager.getInstance().isLoggedIn()) {
            ActivityApiUtils.fetchIdentificationForLocation(IDENTIFICATION_TYPE, view.activity())
                    .map(new Function<Response.Identification, Identification>() {
                        @Override
                        public Identification apply(@NonNull Response.Identification identification) throws Exception {
                            return identification.info;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.<Identification>getDestroyEvent())
                    .subscribe(new CommonSingleObserver<Identification>() {
                        @Override
                        public void onSuccess(Identification identification) {
                            super.onSuccess(identification);
                            // The identification screen opens only when jump is above 0; the
                            // identification is reported in either case.
                            if (identification.jump > 0) {
                                view.showIdentificationActivity(identification);
                            }
                            AppUtils.reportIdentification(identification);
                        }
                    });
        }
    }

    /**
     * Chooses a view statistic id from the new index and a click statistic id from the previous
     * index. It returns without logging if either index is outside 0 to 3, but discovery show/hide
     * and timing calls made before that return still happen.
     */
    @Override
    public void updateRedDotCount(int previousIndex, int index) {
        int viewRID;
        switch (index) {
            case TAB_HOMEPAGE:
                viewRID = R.string.homepage_view_0001;
                break;
            case TAB_DISCOVERY:
                // Discovery is shown only on an actual switch into it; reselecting it only
                // restarts the StayTime timer.
                if (index != previousIndex) {
                    DiscoveryModule.getInstance().show();
                }
                AppTimeMonitor.startTiming("StayTime");
                //判断是看看还是发现
                int bit = PandoraModule.getOfoConfigModule().getDiscoveryMode();
                if (bit == 1) {
                    GlanceFragment.channelActionEvent(OfoCommonStorage.getInstance().getString("ChannelId", "10001"),
                            OfoCommonStorage.getInstance().getInt("ChannelPosition", 0), "NewsListView");
                    EventTrackSend.send(new EventTrack.Builder().setClassify("tab").setPage("lookpg").setName("lookpg_enter")
                            .setType(EventTrack.EventType.CLICK).setInfo("").build());
                } else if (bit == 0) {
                    EventTrackSend.send(new EventTrack.Builder().setClassify("tab").setPage("faxianpg").setName("faxianpg_enter")
                            .setType(EventTrack.EventType.CLICK).setInfo("").build());
                }
                viewRID = R.string.kankan_view_0003;
                break;
            case TAB_WALLET:
                EventTrackSend.send(new EventTrack.Builder().setClassify("tab").setPage("walletpg").setName("walletpg_enter")
                        .setType(EventTrack.EventType.CLICK).setInfo("").build());
                viewRID = R.string.financial_click_180613;
                break;
            case TAB_USER:
                EventTrackSend.send(new EventTrack.Builder().setClassify("tab").setPage("minepg").setName("minepg_enter")
                        .setType(EventTrack.EventType.CLICK).setInfo("").build());
                viewRID = R.string.myprofile_view_0007;
                break;
            default:
                return;
        }

        int clickRID;
        switch (previousIndex) {
            case TAB_HOMEPAGE:
                clickRID = R.string.homepage_click_0002;
                break;
            case TAB_DISCOVERY:
                // Leaving discovery hides it, and its StayTime is reported from the timer started
                // on entry.
                if (index != previousIndex) {
                    DiscoveryModule.getInstance().hide();
                }
                AppTimeMonitor.reportStayTime("StayTime", new EventTrack.Builder()
                        .setClassify("kankan").setPage("NewsList").setName("StayTime")
                        .setType(EventTrack.EventType.VIEW));
                clickRID = R.string.discovery_click_0004;
                break;
            case TAB_WALLET:
                clickRID = R.string.financial_click_180613;
                break;
            case TAB_USER:
                clickRID = R.string.myprofile_click_0008;
                break;
            default:
                return;
        }

        // A wallet destination logs the financial click plus one red-dot click for each visible
        // wallet entry. Any other destination logs a view for the new tab and a click for the
        // previous one. Example: from 0 to 3 logs myprofile_view_0007 with "myprofile" and
        // homepage_click_0002 with "homepage", which needs tabNames from start.
        if (viewRID == R.string.financial_click_180613) {
            //有钱包需要上报埋点
            StatisticEvent.trackClick(R.string.financial_click_180613, "financial_button");
            if (tabRedDots != null) {
                for (TabRedDot tabRedDot : tabRedDots) {
                    if ((tabRedDot.index == TAB_WALLET && tabRedDot.shouldShow)) {
                        StatisticEvent.trackClick(R.string.financial_redpoint_click_180613, "financial_redpoint");
                    }
                }
            }
        } else {
            StatisticEvent.trackView(viewRID, tabNames.get(index));
            StatisticEvent.trackClick(clickRID, tabNames.get(previousIndex));
        }
    }

    /**
     * Updates or adds the entry for index and persists only when something changed. Example:
     * switching index 2 from hidden to shown saves once, and repeating the same call saves
     * nothing.
     */
    @Override
    public void updateRedDotVisibility(int index, boolean shouldShow) {
        if (tabRedDots == null) {
            tabRedDots = new ArrayList<>();
        }

        boolean isDirty = false;
        boolean newAdded = false;
        for (TabRedDot tabRedDot : tabRedDots) {
            if (tabRedDot.index == index) {
                // newAdded marks that an entry with this index already exists; the new entry below
                // is added only when none matched.
                newAdded = true;
                if (tabRedDot.shouldShow != shouldShow) {
                    tabRedDot.shouldShow = shouldShow;
                    isDirty = true;
                }
            }
        }
        if (!newAdded) {
            TabRedDot tabRedDot = new TabRedDot();
            tabRedDot.index = index;
            tabRedDot.shouldShow = shouldShow;
            tabRedDots.add(tabRedDot);
            isDirty = true;
        }
        if (isDirty) {
            // The save works on a copied list, so later changes to tabRedDots do not alter what is
            // written; the TabRedDot objects themselves are shared.
            final List<TabRedDot> snapshot = new ArrayList<>(tabRedDots);
            RxSchedulers.runInBackground(new Runnable() {
                @Override
                public void run() {
                    saveTabRedDots(snapshot);
                }
            });
        }
    }

    @Override
    public void onTabRefresh() {
        // For logged-out users it deletes AuthnHelper's stored scrip for MOBILE_APP_ID.
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            AuthnHelper.getInstance(view.activity()).delScrip(MOBILE_APP_ID);
        }
        // The journey listener is always removed, so onStatusChanged stops until start registers
        // it again.
        JourneyRepository.getInstance().removeListener(this);
    }

    /**
     * Builds the four tabs in index order. The discovery icon depends on ResourceAB.shopEnabled,
     * and the wallet icon shows the insurance variant only for a loaded VIP user.
     */
    private List<BottomTabItem> buildBottomTabs() {
        bottomTabItems = new ArrayList<>();
        BottomTabItem tabBike = BottomTabItem.createDefault();
        tabBike.routerKey = "tab-home";
        tabBike.tabDrawable = R.drawable.bg_tabbar_bike;
        tabBike.keyPatchDrawable = "tab_use_bike";
        bottomTabItems.add(tabBike);

        BottomTabItem tabDiscover = BottomTabItem.createDefault();
        tabDiscover.routerKey = "tab-discovery";
        if (ResourceAB.shopEnabled) {
            tabDiscover.tabDrawable = R.drawable.bg_tabbar_shop;
        } else {
            tabDiscover.tabDrawable = R.drawable.bg_tabbar_glance;
        }
        tabDiscover.keyPatchDrawable = "tab_discovery";
        bottomTabItems.add(tabDiscover);

        BottomTabItem tabFinancing = BottomTabItem.createDefault();
        tabFinancing.routerKey = "tab-wallet";
        if (userInfo == null) {
            tabFinancing.tabDrawable = R.drawable.bg_tabbar_wallet;
        } else if (userInfo.isVIP) {
            tabFinancing.tabDrawable = R.drawable.bg_tabbar_wallet_insurance;
        } else {
            tabFinancing.tabDrawable = R.drawable.bg_tabbar_wallet;
        }
        tabFinancing.keyPatchDrawable = "tab_notice";
        bottomTabItems.add(tabFinancing);

        BottomTabItem tabUser = BottomTabItem.createDefault();
        tabUser.routerKey = "tab-user";
        tabUser.tabDrawable = R.drawable.bg_tabbar_user;
        tabUser.keyPatchDrawable = "tab_user";
        bottomTabItems.add(tabUser);
        return bottomTabItems;
    }

    @Override
    public void onStatusChanged(UnfinishedInfoV2 infoV2, JourneyConstants.JourneyStatus status) {
        // A null status or ABOUT_BEGIN shows the bottom tabs; any other journey status hides them.
        if (status == null || JourneyConstants.JourneyStatus.ABOUT_BEGIN == status) {
            view.showBottomTabs();
        } else {
            view.hideBottomTabs();
        }
    }

}
