/*
 * Tracks the user's unfinished ride order as a process-wide singleton. It fetches the order from
 * the order API, decrypts its password, caches it, starts or stops the ride path tracker and tells
 * listeners on the main thread when the resolved journey status changes. Every successful fetch
 * passes through requestUnfinishedOnce, whose mapping step calls saveJourney, so caching, tracking
 * and notification are side effects of any request. queryJourneysFiltered polls in a blocking loop
 * and waits on pollLock between requests. setPollingEnabled, setUnfinishedInfo and saveJourney
 * (when an order first appears) notify pollLock to cut that wait short. Login changes and a
 * "refreshUnfinished" push reload or reset the state.
 */
package so.ofo.labofo.repository.impl;

import android.text.TextUtils;

import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.LoginModule;
import com.zenvevel.ofopush.OfoPushModule;
import com.zenvevel.pandora.module.ILoginModule;
import com.zenvevel.pandora.module.IPushModule;
import so.ofo.labofo.exceptions.NoOrderException;
import so.ofo.labofo.exceptions.OfoRuntimeException;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.model.UnlockPwdDecrypt;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.repository.JourneyDataSource;
import so.ofo.labofo.repository.RidePathRepository;
import so.ofo.labofo.service.JourneyPathTracker;
import so.ofo.labofo.utils.Crypt;
import so.ofo.labofo.utils.inner.OrderUtils;

public class JourneyRepository implements JourneyDataSource {

    private static class JourneyRepositoryHandler {
        public static final JourneyRepository INSTANCE = new JourneyRepository();
    }

    public static JourneyRepository getInstance() {
        return JourneyRepositoryHandler.INSTANCE;
    }

    /**
     * Volatile because these fields are written on io threads inside the request mapping and read
     * on the main thread by getters and listener callbacks.
     */
    private volatile UnfinishedInfoV2 unfinishedInfo;
    private volatile JourneyConstants.JourneyStatus journeyStatus;

    /**
     * Chooses the wait between polls: the order's refreshTime while true, 120 seconds while false.
     */
    private boolean pollingEnabled = true;

    /**
     * Serves both as the lock around replacing unfinishedInfo and as the wait/notify channel that
     * wakes a poller sleeping in pausePolling.
     */
    private Object pollLock = new Object();

    /**
     * Turns false on the first non-null order saved, and nothing shown here sets it back, not even
     * logout.
     */
    private boolean initialLoad = true;

    /**
     * add and remove also lock the list itself, so the contains-then-add check stores a listener
     * at most once.
     */
    private List<JourneyListener> listeners =
            Collections.synchronizedList(new ArrayList<JourneyListener>());

    private JourneyRepository() {
        // Registered in the constructor, so the first getInstance call wires up reloading on login
        // and resetting on logout.
        LoginModule.getInstance().subscribeLogin(new ILoginModule.LoginStateChangedListener() {
            @Override
            public void onLoginChanged(boolean isLogin) {
                if (isLogin) {
                    // reload unfinished info
                    loadUnfinishedOrder();
                } else {
                    // clear data
                    loaded = false;
                    // clear unfinished info, reset status
                    unfinishedInfo = null;
                    // The logout reset writes the status directly, so no listener is told.
                    journeyStatus = JourneyConstants.JourneyStatus.ABOUT_BEGIN;
                }
            }
        });

        OfoPushModule.getInstance().addInterceptor(new IPushModule.PushInterceptor() {
            @Override
            public boolean shouldIntercept(HashMap<String, Object> pushData) {
                try {
                    // A push without a "type" entry makes toString throw; the catch turns that
                    // into false, which leaves the push uncaptured.
                    String type = pushData == null ? null :
                            pushData.get("type").toString();
                    if (TextUtils.isEmpty(type)) {
                        return false;
                    }
                    // Returning true consumes the push. Re-enabling polling also wakes a waiting
                    // poller when an order is cached.
                    if (type.equals("refreshUnfinished")) {
                        setPollingEnabled(true);
                        return true;
                    }
                } catch (Exception e) {
                    LogUtil.error("JourneyRepository addPushIntercept %s", e);
                }
                return false;
            }
        });

    }

    @Override
    public synchronized void clearJourneys() {

    }

    private boolean loaded = false;

    private void loadUnfinishedOrder() {
        // Single attempt with notifyId 1. fetchJourney disables retries, so any failure reaches
        // onError once.
        fetchJourney(System.currentTimeMillis(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onSuccess(UnfinishedInfoV2 unfinished) {
                        super.onSuccess(unfinished);
                        loaded = true;
                        // requestUnfinishedOnce already saved this same object. The repeat finds
                        // the same ordernum and status, so it restarts no tracking and notifies
                        // nobody.
                        saveJourney(unfinished);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A known absence of orders still counts as loaded. Other errors leave
                        // loaded false, so isJourneyLoaded keeps reporting false.
                        if (e instanceof NoOrderException) {
                            loaded = true;
                        }
                        // 其他错误只能忽略了
                    }
                });
    }

    /**
     * 用来判断是否加载过订单。由于应用第一次打开时，unfinishedInfo是null也需要判断所以新建这个标志
     * @return true 不管是有单还是无单，都是true
     *
     */
    @Override
    public boolean isJourneyLoaded() {
        return loaded;
    }

    /**
     * Blocks the calling thread on pollLock for up to time milliseconds, or with no timeout when
     * time is zero or negative, until a notify arrives. For example, an order with refreshTime 0
     * waits until something notifies. Interruption simply ends the wait early.
     */
    private void pausePolling(long time) {
        LogUtil.info("pause polling time is %d", time);
        try {
            synchronized (pollLock) {
                if (time > 0) {
                    pollLock.wait(time);
                } else {
                    pollLock.wait();
                }
            }
        } catch (Exception e) {
            // interrupted: resume polling
        }
    }

    @Override
    public void setPollingEnabled(boolean enabled) {
        pollingEnabled = enabled;
        // Enabling wakes a waiting poller only when an order exists. Disabling makes
        // isJourneyLoaded report false until the next load.
        if (enabled && unfinishedInfo != null) {
            startPolling();
        }
        if (!enabled) {
            loaded = false;
        }
    }

    /**
     * 更新订单状态，但是不会影响缓存中的状态
     */
    @Override
    public void updateStatus(final JourneyConstants.JourneyStatus status) {
        // Unlike saveJourney, listeners are notified even when the status did not change, and they
        // receive the current cached order.
        journeyStatus = status;
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (JourneyDataSource.JourneyListener listener : listeners) {
                    listener.onStatusChanged(unfinishedInfo, journeyStatus);
                }
            }
        });


    }

    private void startPolling() {
        synchronized (pollLock) {
            try {
                LogUtil.info("start polling");
                // notify wakes at most one waiting thread, so with several polling subscriptions
                // only one resumes early.
                pollLock.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Single<UnfinishedInfoV2> fetchJourney(final long beginTime, final int retryCount) {
        // A sleepTime of -1 and ignoreFaulted false make the retry predicate refuse, so a fetch
        // error propagates after one attempt. The faulted-path check stays on.
        return requestUnfinished(beginTime, retryCount, -1, false, true);
    }

    @Override
    public Flowable<UnfinishedInfoV2> observeUnfinishedJourneys() {
        return queryJourneysFiltered(1, true);
    }

    @Override
    public Flowable<UnfinishedInfoV2> queryJourneysFiltered(final int retryCount,
                                                            final boolean ignoreFaulted) {
        return Flowable.create(new FlowableOnSubscribe<UnfinishedInfoV2>() {
            @Override
            public void subscribe(FlowableEmitter<UnfinishedInfoV2> e) throws Exception {
                // notifyId is sent with each request and grows by one per poll. For example,
                // retryCount 0 or 3 starts it at 1 or 3, then 2 or 4, and so on.
                int notifyId = retryCount > 0 ? retryCount : 1;
                final long beginTime = System.currentTimeMillis();
                UnfinishedInfoV2 info = null;
                while (true) {
                    try {
                        if (info == null) {
                            // first request, retried until an order or NoOrderException arrives
                            try {
                                // The first request allows 10-second retry sleeps. When
                                // ignoreFaulted is true, errors other than NoOrderException are
                                // retried inside this Single. Otherwise the error reaches the
                                // catch below, which waits 10 seconds and loops with info still
                                // null.
                                info = requestUnfinished(
                                        beginTime, notifyId, 10 * 1000, ignoreFaulted, true
                                ).blockingGet();
                                if (info == null) {
                                    if (!e.isCancelled()) {
                                        e.onError(new NoOrderException());
                                        e.onComplete();
                                    }
                                    break;
                                }
                            } catch (NoOrderException ne) {
                                if (!e.isCancelled()) {
                                    e.onError(ne);
                                    e.onComplete();
                                }
                                return;
                            } catch (Exception ex) {
                                pausePolling(10 * 1000);
                                continue;
                            }
                        }
                        // Checking cancellation before emitting and waiting keeps a cancelled
                        // subscription from making another request.
                        if (e.isCancelled()) {
                            e.onComplete();
                            return;
                        }
                        if (!e.isCancelled()) {
                            e.onNext(info);
                        }
                        try {
                            // The wait ends early on a pollLock notify. For example, refreshTime 5
                            // waits up to 5000 ms, and disabled polling waits up to 120000 ms.
                            if (pollingEnabled) {
                                pausePolling(info.refreshTime * 1000);
                            } else {
                                pausePolling(120 * 1000);
                            }
                        } catch (Exception ex) {
                        }
                        // Failures on the next request are retried inside requestUnfinished at
                        // intervals taken from the previous order's refreshTime, so 5 gives
                        // 5-second retries.
                        long sleepTime = 1000L * info.refreshTime;
                        notifyId++;
                        final long nextBeginTime = System.currentTimeMillis();
                        info = requestUnfinished(
                                nextBeginTime,
                                notifyId,
                                sleepTime,
                                ignoreFaulted,
                                true
                        ).blockingGet();
                        if (info == null) {
                            break;
                        }
                    } catch (NoOrderException ne) {
                        // NoOrderException during polling means the order is gone; the stream
                        // errors and the loop ends.
                        if (!e.isCancelled()) {
                            e.onError(ne);
                        }
                        return;
                    } catch (Exception ex) {
                        // The failed assignment left info holding the previous order, so the next
                        // pass emits that order again before requesting.
                        pausePolling(10 * 1000);
                    }
                }
                if (!e.isCancelled()) {
                    e.onComplete();
                }
            }
        }, BackpressureStrategy.LATEST);
    }

    @Override
    public Flowable<UnfinishedInfoV2> queryJourneys(int retryCount) {
        return queryJourneysFiltered(retryCount, true);
    }

    @Override
    public UnfinishedInfoV2 getCurrentJourney() {
        return this.unfinishedInfo;
    }

    /**
     * Unlike saveJourney, this restarts tracking for any non-null order, merges no lock or pwd, and resolves no
     * status. Listeners are not told.
     */
    public void setUnfinishedInfo(UnfinishedInfoV2 info) {
        LogUtil.info("change unfinished info %s", info == null ? "null" : info.ordernum);
        synchronized (pollLock) {
            if (info != null) {
                startTracking(info);
            }
            // The notify happens even for null, waking one poller before its wait runs out.
            pollLock.notify();
            this.unfinishedInfo = info;
        }
    }

    @Override
    public void saveJourney(final UnfinishedInfoV2 info) {
        if (initialLoad && info != null) {
            initialLoad = false;
        }
        LogUtil.info("change unfinished info %s", info == null ? "null" : info.ordernum);
        synchronized (pollLock) {
            // Waking only on the change from no order to an order lets a poller stuck in a long or
            // endless wait pick up the new order at once.
            if (unfinishedInfo == null && info != null) {
                pollLock.notify();
            }
            // keep lock and pwd of the previous info when the new one lacks them
            if (info != null && unfinishedInfo != null) {
                // Merging happens before the tracking check, so a later response missing lock or
                // pwd keeps the earlier ones.
                if (info.lock == null) {
                    info.lock = unfinishedInfo.lock;
                }
                if (info.pwd == null) {
                    info.pwd = unfinishedInfo.pwd;
                }
            }
            // Tracking decisions: null or faulted stops the tracker; a different ordernum or a
            // first order starts it for the new order; the same order again leaves it running.
            if (info == null || OrderUtils.isFaulted(info)) {
                stopTracking();
            } else if (info != null && unfinishedInfo != null
                    && !TextUtils.equals(info.ordernum, unfinishedInfo.ordernum)) {
                startTracking(info);
            } else if (unfinishedInfo == null && info != null) {
                startTracking(info);
            }
            unfinishedInfo = info;
        }
        // Listeners fire only when the resolved status differs from the last one. For example, two
        // saves of the same in-progress order notify once.
        final JourneyConstants.JourneyStatus status = OrderUtils.resolveJourneyStatus(unfinishedInfo);
        if (journeyStatus != status) {
            journeyStatus = status;
            RxSchedulers.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (JourneyListener listener : listeners) {
                        listener.onStatusChanged(unfinishedInfo, status);
                    }
                }
            });
        }
    }

    private void stopTracking() {
        // Tracker start and stop are always posted to the main thread, whatever thread the request
        // ran on.
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.info("stop track service");
                JourneyPathTracker.stop();
            }
        });
    }

    /**
     * Starts the ride path tracker for an order the repair page put in its special mode.
     */
    public void startTrackingLocation(final String ordernum) {
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.info("start track service for %s", ordernum);
                JourneyPathTracker.start(ordernum);
            }
        });
    }

    private void startTracking(final UnfinishedInfoV2 info) {
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.info("start track service for %s", info.ordernum);
                JourneyPathTracker.start(info.ordernum);
            }
        });
    }

    /**
     * For a faulted order, this uploads its ride path first. If the upload reports true, the order
     * is fetched once more, without another path check, so its updated state is returned. If it
     * reports false, the faulted order is returned as it is.
     */
    private Single<UnfinishedInfoV2> requestUnfinished(final long beginTime, final int notifyId, final long sleepTime, final boolean ignoreFaulted, final boolean needCheckPath) {
        if (!needCheckPath) {
            return requestUnfinishedOnce(beginTime, notifyId, sleepTime, ignoreFaulted);
        }

        return requestUnfinishedOnce(beginTime, notifyId, sleepTime, ignoreFaulted)
                .flatMap(new Function<UnfinishedInfoV2, SingleSource<? extends UnfinishedInfoV2>>() {
                    @Override
                    public SingleSource<? extends UnfinishedInfoV2> apply(
                            final UnfinishedInfoV2 info) throws Exception {
                        if (!OrderUtils.isFaulted(info)) {
                            return Single.just(info);
                        }

                        return RidePathRepository.getInstance()
                                .uploadPath(info.ordernum)
                                .flatMap(new Function<Boolean, SingleSource<? extends UnfinishedInfoV2>>() {
                                    @Override
                                    public SingleSource<? extends UnfinishedInfoV2> apply(Boolean checked) throws Exception {
                                        if (!checked) {
                                            return Single.just(info);
                                        } else {
                                            return requestUnfinishedOnce(beginTime, notifyId, sleepTime, ignoreFaulted);
                                        }
                                    }
                                });

                    }
                });
    }

    private Single<UnfinishedInfoV2> requestUnfinishedOnce(final long beginTime, final int notifyId, final long sleepTime, final boolean ignoreFaulted) {
        // The "getuiSwitch" preference defaults to true and is sent as 1 or 0.
        boolean getuiChecked = PreferencesManager.getInstance().getBoolean("getuiSwitch", true);
        return OfoHttpService.getOrderApi()
                .getUnFinished(beginTime, notifyId, getuiChecked ? 1 : 0)
                .compose(new SingleRequestTransform<Response.Unfinished_v2>())
                .onErrorReturn(new Function<Throwable, Response.Unfinished_v2>() {
                    @Override
                    public Response.Unfinished_v2 apply(@NonNull Throwable throwable) throws Exception {
                        // An UnExpectedException carries a result whose values are taken as the
                        // response, so that payload still goes through the mapping below. Other
                        // exceptions are rethrown, and non-Exception throwables are wrapped.
                        if (throwable instanceof UnExpectedException) {
                            return (Response.Unfinished_v2) ((UnExpectedException) throwable).getResult().values;
                        } else if (throwable instanceof Exception) {
                            throw (Exception) throwable;
                        } else {
                            throw new OfoRuntimeException(throwable);
                        }
                    }
                })
                .map(new Function<Response.Unfinished_v2, UnfinishedInfoV2>() {
                    @Override
                    public UnfinishedInfoV2 apply(@NonNull Response.Unfinished_v2 unfinished) throws Exception {
                        // With no order or an empty ordernum, the cache is cleared first, which
                        // stops tracking and may notify listeners, and then NoOrderException is
                        // thrown, which the retry predicate never retries.
                        if (unfinished.info == null || TextUtils.isEmpty(unfinished.info.ordernum)) {
                            saveJourney(null);
                            throw new NoOrderException();
                        }

                        // decrypt pwd
                        final String token = LoginManager.getInstance().getToken();
                        final String encodePwd = unfinished.info.pwd;
                        // pwd is replaced in place by the decryption result. The still-encrypted
                        // value goes into unlockPwdDecrypt together with carno, token and
                        // beginTime.
                        unfinished.info.pwd = Crypt.decryptOrFallback(unfinished.info.carno,
                                encodePwd, beginTime, token);
                        unfinished.info.unlockPwdDecrypt =
                                UnlockPwdDecrypt.create(unfinished.info.carno, token, encodePwd,
                                        unfinished.info.pwd, beginTime);
                        // set journey
                        saveJourney(unfinished.info);
                        return unfinished.info;
                    }
                })
                .retry(new Predicate<Throwable>() {
                    @Override
                    public boolean test(@NonNull Throwable throwable) throws Exception {
                        // Retries are unbounded in count. They happen only when ignoreFaulted is
                        // set and sleepTime is positive, after sleeping sleepTime on the
                        // subscribing thread; an interrupted sleep still retries.
                        boolean shouldRetry = false;
                        if (throwable instanceof NoOrderException) {
                            return false;
                        }
                        if (ignoreFaulted && sleepTime > 0) {
                            shouldRetry = true;
                            try {
                                Thread.sleep(sleepTime);
                                shouldRetry = true;
                            } catch (Exception e) {
                                // interrupted: retry anyway
                            }
                        }
                        return shouldRetry;
                    }
                });
    }

    public boolean isInitialLoad() {
        return initialLoad;
    }

    @Override
    public void addListener(final JourneyListener listener) {
        if (listener != null) {
            RxSchedulers.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A listener immediately receives the current order and status on the main
                    // thread, even if it was already registered, because this call comes before
                    // the contains check.
                    listener.onStatusChanged(unfinishedInfo, journeyStatus);
                }
            });
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    @Override
    public void removeListener(JourneyListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }
}
