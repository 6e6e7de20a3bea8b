/*
 * Drives the riding screen for an order that is already under way, holding the current
 * UnfinishedInfoV2 and reacting as it changes. Each new order state, whether from the data source
 * stream in start() or from an order request's result, goes through the same steps: it replaces
 * unfinishedInfo, restarts the one-second ride timer, re-evaluates the password view and tells the
 * view which page to show. End-order and password-unlock requests share doOrderRequest, which
 * posts through OrderRepository, releases the Bluetooth module and saves the returned state. Ads
 * load once per start() through a callback that holds the view weakly.
 */
package so.ofo.labofo.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.NoLocationPermissionException;
import so.ofo.labofo.exceptions.NoOrderException;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.TimeUtils;
import com.zenvevel.route.OfoRouter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.BLEOrder;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.LockInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.contract.journey.TouringContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.UnLockHelper;
import so.ofo.labofo.presenters.unlock.UnlockLog;
import so.ofo.labofo.repository.JourneyDataSource;
import so.ofo.labofo.repository.impl.ConfigRepository;
import so.ofo.labofo.repository.impl.OrderRepository;
import so.ofo.labofo.utils.VoiceAssistant;
import so.ofo.labofo.utils.dialog.RequestLocateDialog;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.inner.OrderUtils;
import so.ofo.labofo.views.widget.VoiceSwitch;

public class TouringPresenter implements TouringContract.Presenter {

    /**
     * Static, so it is shared by every instance; only the manual-end path of doOrderRequest
     * assigns it, and the voice-click tracking in onPasswordClick sends whatever value it holds,
     * which is null until a manual end has run in this process.
     */
    private static UnlockLog unlockLog;
    private TouringContract.View view;
    private Context context;
    private JourneyDataSource dataSource;
    /**
     * The order being shown; replaced by each stream emission in start() and by each successful
     * order request, and may be null when there is no order.
     */
    private UnfinishedInfoV2 unfinishedInfo;
    /**
     * At most one timer subscription is live, because scheduleTimer disposes this one before it
     * creates the next.
     */
    private CommonFlowableObserver<Long> timingObserver;
    private VoiceSwitch voiceSwitch;
    /**
     * Request types passed to doOrderRequest as unlockType; only TYPE_MANUAL_END (0) adds the
     * ManualEndOrder tracking event.
     */
    public static final int TYPE_MANUAL_END = 0;
    public static final int TYPE_PASSWORD_UNLOCK = 1;
    public static final int TYPE_FORCE_END = 2;

    public TouringPresenter(TouringContract.View view, JourneyDataSource dataSource, UnfinishedInfoV2 unfinishedInfo) {
        this.view = view;
        // Uses the application context rather than the view's, so the BLE calls made later do not
        // depend on the screen's lifetime.
        this.context = OfoApp.getAppContext();
        this.dataSource = dataSource;
        this.unfinishedInfo = unfinishedInfo;
        this.scheduleTimer(this.unfinishedInfo); //set up timer
        // Runs after the timer is set so the password view matches the initial order;
        // setPasswordVisible(false) then starts a BLE connection from the cached order, if there
        // is one.
        this.stopJourney();
        setPasswordVisible(false);
    }

    @Override
    public void start() {
        // The subscription ends with the view because of getDestroyEvent; the source is read on
        // the io scheduler and each result is handled on the main thread.
        dataSource.observeUnfinishedJourneys().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(view.getDestroyEvent())
                .subscribe(new CommonFlowableObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onNext(UnfinishedInfoV2 cachedInfo) {
                        super.onNext(cachedInfo);
                        unfinishedInfo = cachedInfo;
                        // Restarts the counter from the new order's values; without this the
                        // display would keep counting from the previous emission.
                        scheduleTimer(unfinishedInfo);
                        stopJourney();
                        view.showPageByJourneyStatus(OrderUtils.resolveJourneyStatus(unfinishedInfo), unfinishedInfo);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Any other error is left to the base observer; only a missing order moves
                        // the screen back to the before-ride page, with null info.
                        if (throwable instanceof NoOrderException) {
                            view.showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                        }
                    }
                });

        requestAds();
    }

    private void requestAds() {
        // Uses the order number known when start() runs; with no order the ad request is still
        // made, with an empty string.
        String orderNum = unfinishedInfo == null ? "" : unfinishedInfo.ordernum;
        PandoraModule.getInstance().getCommercialModule().loadRiddingAd("Touring", orderNum, new MyRiddingCallback(view));
    }

    @Override
    public void setPasswordVisible(boolean isVisable) {
        // Reads the order cached in preferences under "key_unfinished_info", not the
        // unfinishedInfo field, so the connection works from whatever was last persisted.
        UnfinishedInfoV2 localInfo = PreferencesManager.getInstance().getObject("key_unfinished_info", UnfinishedInfoV2.class);
        if (localInfo == null) return;
        // Only an order for which LockUtils.isUnfinishedLockTypeFive holds gets a BLE connection;
        // for any other order, or when lock.info is missing, the method does nothing.
        if (LockUtils.isUnfinishedLockTypeFive(localInfo)) {
            LockInfo lockInfo = localInfo.lock;
            if (lockInfo.info == null) return;
            BLEOrder bleOrder = new BLEOrder();
            bleOrder.setVersion(lockInfo.info.version);
            bleOrder.setAddress(lockInfo.info.mac);
            bleOrder.setKey(lockInfo.info.token);
            bleOrder.setToken(lockInfo.info.cryptKey);
            bleOrder.setType(lockInfo.type);
            bleOrder.setLockType(lockInfo.info.orderInfo);
            // BLEModule calls are guarded by API 18 (JELLY_BEAN_MR2), the first Android level with
            // Bluetooth Low Energy APIs; older devices skip the connection and the tracking event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BLEModule.getInstance(context).connect(bleOrder, isVisable);
                // The tracking log is initialised from the field unfinishedInfo, which can differ
                // from the preferences copy that was used to build bleOrder.
                UnlockLog mBleLog = UnlockLog.getIntance("BLEloop");
                mBleLog.init(unfinishedInfo);
                StatisticEvent.trackActive(R.string._vehicleflow_unlocking_BLEloopstart_active_00430, mBleLog.toString());
            }
        }
    }

    @Override
    public void onPasswordClick(View view) {
        // unfinishedInfo must be set, since its pwd is read here. Each click builds a new
        // VoiceSwitch after disposing the one before.
        if (voiceSwitch != null) voiceSwitch.dispose();
        voiceSwitch = new VoiceSwitch(new VoiceAssistant(), view, unfinishedInfo.pwd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Enter and Exit calls wrap the click so that the tracking engine records it;
                // the event payload is the static unlockLog.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                EventTrackSend.send(
                        new EventTrack.Builder().setClassify("riding")
                                .setPage("UnlockCode")
                                .setName("Voice").setInfo(unlockLog)
                                .setType(EventTrack.EventType.CLICK).build());
                NBSEventTraceEngine.onClickEventExit();
            }
        });


    }

    @Override
    public void refreshDisplay() {
        // Disposes the current VoiceSwitch but leaves the field set; a later onPasswordClick
        // disposes it again before it replaces it.
        if (voiceSwitch != null) voiceSwitch.dispose();
    }

    /**
     * save info
     *
     * @param unfinishedInfo unfinishedInfo
     */
    @Override
    public void loadJourney(UnfinishedInfoV2 unfinishedInfo) {
        // Persists the given state through the data source; the presenter's own unfinishedInfo is
        // not changed here.
        if (dataSource != null) dataSource.saveJourney(unfinishedInfo);
    }

    /**
     * query parameters of the current order
     *
     * @return query string or empty
     */
    @Override
    public String getLockType() {
        if (unfinishedInfo == null) return "";
        // HashMap does not keep insertion order, so the pairs come out in hash order;
        // TextUtils.join calls each entry's toString, which gives "key=value". For example, carno
        // "123" and pwd "4567" yield text such as "&carno=123&unlock_code=4567&…", with a leading
        // '&' and any null value written as "null".
        Map<String, Object> map = new HashMap<>();
        map.put("carno", unfinishedInfo.carno);
        map.put("unlock_code", unfinishedInfo.pwd);
        map.put("stakeFinePrice", ConfigRepository.getInstance().getStakeFinePrice());
        map.put("remain_time", ConfigRepository.getInstance().getPileCountDown());
        map.put("ordernum", unfinishedInfo.ordernum);
        List<Map.Entry<String, Object>> pairs = new ArrayList<>(map.entrySet());
        return "&".concat(TextUtils.join("&", pairs));
    }

    /**
     * end journey API
     */
    @Override
    public void endJourney() {
        // 2 is the value of TYPE_FORCE_END.
        sendOrderRequest(2);
    }


    @Override
    public void onStart() {
        // This lifecycle callback sends a manual end-order request, the same as pressing the end
        // button.
        sendOrderRequest(TYPE_MANUAL_END);
    }



    @Override
    public void submitPassword(int code, String password) {
        // The code and password become a Request.Lock only if password is non-empty; otherwise the
        // request is sent without a lock.
        doOrderRequest(TYPE_PASSWORD_UNLOCK, code, password);
    }

    /**
     * order request without unlock code
     *
     * @param type request type
     */
    private void sendOrderRequest(int type) {
        doOrderRequest(type, 0, null);
    }


    /**
     * order request
     * 0-manual end, 1-with unlock code, 2-force end order
     */
    private void doOrderRequest(int unlockType, int code, String pwd) {
        Request.Lock lock;
        // An empty or null pwd means no lock object, so manual and forced ends always send null.
        if (!TextUtils.isEmpty(pwd)) {
            lock = new Request.Lock(code, pwd);
        } else {
            lock = null;
        }
        // With no current order nothing is sent and no loading dialog is shown.
        if (unfinishedInfo != null) {
            if (unlockType == 0) {
                unlockLog = UnlockLog.getIntance();
                unlockLog.init(unfinishedInfo);
                EventTrackSend.send(
                        new EventTrack.Builder().setClassify("riding")
                                .setPage("EndOrder")
                                .setName("ManualEndOrder").setInfo(unlockLog)
                                .setType(EventTrack.EventType.ACTIVE).build());
            }
            StatisticEvent.trackClick(R.string._event_travel_click, "Complete"); // event stats
            StatisticEvent.trackView(R.string._event_smart_payment_view, "Normal"); // event stats
            // The dialog shown here is dismissed in doFinally, which runs after success, after an
            // error, or when the view-destroy transformer cancels the request.
            view.showLoadingDialog();
            OrderRepository.getInstance().unlockFromActivity(unfinishedInfo, unlockType, lock, view.activity())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.<UnfinishedInfoV2>getDestroyEvent())
                    .doFinally(new Action() {
                                                                                @Override
                                                                                public void run() throws Exception {
                                                                                    view.dismissLoadingDialog();
                                                                                }
                                                                            }
                    )
                    .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                                                               @Override
                                                               public void onSuccess(UnfinishedInfoV2 cachedInfo) {
                                                                   super.onSuccess(cachedInfo);
                                                                   // After a successful request the BLE link is
                                                                   // disconnected and then destroyed; the error path
                                                                   // below destroys it without disconnecting.
                                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                                                       BLEModule.getInstance(context).disconnect();
                                                                       BLEModule.getInstance(context).destroy();
                                                                   }
                                                                   unfinishedInfo = cachedInfo;
                                                                   JourneyConstants.JourneyStatus currentStatus = OrderUtils.resolveJourneyStatus(unfinishedInfo);
                                                                   // The repair-finished route opens only when the
                                                                   // response carries a rideFinishUrl; the journey page
                                                                   // is still updated afterwards.
                                                                   if (unfinishedInfo != null && !TextUtils.isEmpty(unfinishedInfo.rideFinishUrl)) {
                                                                       OfoRouter.getInstance().route("ride-repair-finished")
                                                                               .withString("url", unfinishedInfo.rideFinishUrl)
                                                                               .withString("router_order_num", unfinishedInfo.ordernum)
                                                                               .navigate();
                                                                   }
                                                                   view.showPageByJourneyStatus(currentStatus, unfinishedInfo);
                                                                   // Saves the response, so a subscriber to
                                                                   // observeUnfinishedJourneys, such as the one in
                                                                   // start(), may receive it and run the same page
                                                                   // logic again.
                                                                   dataSource.saveJourney(cachedInfo);
                                                               }

                                                               @Override
                                                               public void onError(Throwable throwable) {
                                                                   super.onError(throwable);

                                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                                                       BLEModule.getInstance(context).destroy();
                                                                   }
                                                                   LogUtil.error(ErrorMessageFactory.convert(throwable), "error");
                                                                   if (throwable instanceof NoOrderException) {
                                                                       view.showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                                                                   } else if (ErrorMessageFactory.convert(throwable) instanceof NoLocationPermissionException) {
                                                                       RequestLocateDialog.getInstance().showRequestLocateDialog(view.activity(), view.activity().getSupportFragmentManager(), null, false);
                                                                   } else {
                                                                       showErrorTip(throwable);
                                                                   }
                                                               }
                                                           }
                    );
        }
    }


    /**
     * show or hide password view
     */
    @Override
    public void stopJourney() {
        // A missing order or lock hides the password view, as do unlock types that lack 1 and a
        // pwd that fails pwdRegx; all three must pass for the code and bike number to be shown.
        if (unfinishedInfo != null && unfinishedInfo.lock != null) {
            if (LockUtils.containsInt(1, unfinishedInfo.lock.unlockType) && UnLockHelper.matchesPattern(unfinishedInfo.pwd, unfinishedInfo.pwdRegx)) {
                view.showPasswordView(unfinishedInfo.pwd);
                view.showBikeNumber(unfinishedInfo.carno);
            } else {
                view.hidePasswordView();
            }
        } else {
            view.hidePasswordView();
        }
    }

    /**
     * set timer
     *
     * @param info unfinishedInfo
     */
    private void scheduleTimer(UnfinishedInfoV2 info) {
        if (info != null) {
            // Disposes any running counter first, so repeated calls never leave two timers
            // updating the view.
            if (timingObserver != null) {
                if (!timingObserver.isDisposed()) timingObserver.dispose();
            }

            // The counter starts from t minus repairTime and counts up by one each second. For
            // t=600 and repairTime=120 it emits 480, 481, 482…; if repairTime exceeds t the start
            // is clamped to 0.
            int remainingDuration = info.t - info.repairTime;

            if (remainingDuration < 0) {
                remainingDuration = 0;
            }
            timingObserver = new TimingObserver();
            int cancel = remainingDuration;
            // Arguments: start value, Integer.MAX_VALUE emissions, no initial delay, one-second
            // period; the first value is emitted at once.
            Flowable.intervalRange(cancel, Integer.MAX_VALUE, 0, 1, TimeUnit.SECONDS)
                    .compose(view.getDestroyEvent())
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(@NonNull Long seconds) throws Exception {
                            return seconds;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.getDestroyEvent())
                    .subscribe(timingObserver);

        }
    }


    /**
     * timer: updates the displayed riding time
     */
    private class TimingObserver extends CommonFlowableObserver<Long> {
        @Override
        public void onNext(Long tick) {
            super.onNext(tick);
            // Each tick is the counter value in seconds, formatted by TimeUtils.formatDuration
            // before display.
            view.updateDisplayedNumbers(TimeUtils.formatDuration(tick.intValue()));
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }
    }


    class MyRiddingCallback implements ICommercialModule.RiddingCallback {


        /**
         * Held weakly so the ad module cannot keep a destroyed view alive; each callback does
         * nothing once the view has been collected.
         */
        private WeakReference<TouringContract.View> viewRef;

        public MyRiddingCallback(TouringContract.View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onImagesLoaded(Bitmap logo, Bitmap slogan, AdDetail adDetail) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showAds(logo, slogan, adDetail);
            }

        }

        @Override
        public void onDrawableReady(StateListDrawable voice) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showVoice(voice);
            }
        }

        @Override
        public void onButtonDrawable(StateListDrawable stateListDrawable) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showLight(stateListDrawable);
            }
        }

        @Override
        public void onUrlLoaded(String bkshBlueUrl) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showBlueBarImage(bkshBlueUrl);
            }

        }

        @Override
        public void onRiddingResult(String replyCommentText, String attentionText, String shareText, String successText) {
            if (viewRef != null && viewRef.get() != null) {
                // All four texts are passed on; the unlocking screen's callback drops successText.
                viewRef.get().showTextColor(replyCommentText, attentionText, shareText, successText);
            }

        }


        @Override
        public void onFinished() {

        }
    }

}
