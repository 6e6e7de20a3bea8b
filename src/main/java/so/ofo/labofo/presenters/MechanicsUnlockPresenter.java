/*
 * Drives the unlock-code screen for a mechanical lock. On start it may first push an order update,
 * then subscribes to the journey data source. For unlocking, unlock-success and mechanics statuses
 * it runs a one-second countdown of the remaining repair time, which switches the view to touring
 * when it reaches zero; any other status goes straight to that status's page. It also shows the
 * bike number and password, offers a Bluetooth hint, loads a riding ad whose callbacks reach the
 * view through a weak reference, and cancels the unlock through OrderRepository. unfinishedInfo is
 * shared state: journey updates and cancel results replace it, and the countdown observer,
 * password builder and voice switch read it.
 */
package so.ofo.labofo.presenters;

import android.bluetooth.BluetoothAdapter;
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
import com.zenvevel.pandora.network.model.BaseResponse;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.route.OfoRouter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.contract.journey.MechanicsUnlockContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.UnLockHelper;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.presenters.unlock.UnlockLog;
import so.ofo.labofo.repository.JourneyDataSource;
import so.ofo.labofo.repository.impl.ConfigRepository;
import so.ofo.labofo.repository.impl.OrderRepository;
import so.ofo.labofo.utils.VoiceAssistant;
import so.ofo.labofo.utils.dialog.RequestLocateDialog;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.inner.OrderUtils;
import so.ofo.labofo.views.widget.VoiceSwitch;

public class MechanicsUnlockPresenter implements MechanicsUnlockContract.Presenter {
    /**
     * Created by handleUnlockClick and disposed by startUnlock; it stays null until the unlock
     * button has been handled once.
     */
    private VoiceSwitch voiceSwitch;
    private MechanicsUnlockContract.View view;
    private JourneyDataSource dataSource;
    /**
     * The countdown subscriber currently running; startRepairCountdown disposes the old one before
     * creating a new one, and cancelUnlock disposes it after a successful cancel.
     */
    private RepairObserver repairObserver;
    private UnfinishedInfoV2 unfinishedInfo;

    /**
     * info must be non-null, since start reads its fields without a null check.
     */
    public MechanicsUnlockPresenter(MechanicsUnlockContract.View view, JourneyDataSource dataSource, UnfinishedInfoV2 info) {
        this.view = view;
        this.dataSource = dataSource;
        this.unfinishedInfo = info;
    }

    @Override
    public void start() {
        // The sync runs asynchronously, so the rest of start works with the info passed to the
        // constructor, not the refreshed journey.
        syncOrderInfo();

        view.showBikeNumber(unfinishedInfo.carno);

        String pwd = unfinishedInfo.pwd;
        // The password is shown only when it is non-empty and UnLockHelper matches it against
        // pwdRegx; otherwise showPassword is never called.
        if (!TextUtils.isEmpty(pwd)) {
            if (unfinishedInfo != null && UnLockHelper.matchesPattern(unfinishedInfo.pwd, unfinishedInfo.pwdRegx)) {
                view.showPassword(pwd);
            }
        }
        // The Bluetooth hint needs complete lock info (mac, token, version), unlock type 2 among
        // the lock's unlock types, and API 18 or later, the level where Bluetooth LE support
        // begins.
        if (unfinishedInfo.lock != null && unfinishedInfo.lock.info != null && unfinishedInfo.lock.info.mac != null &&
                unfinishedInfo.lock.info.token != null && unfinishedInfo.lock.info.version != null &&
                LockUtils.containsInt(2, unfinishedInfo.lock.unlockType) &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A null adapter means the device has no Bluetooth, so the hint is offered only when
            // an adapter exists but is switched off.
            if(adapter != null && !adapter.isEnabled()){
                view.showTryBleView();
            }
        }
        if (OrderUtils.isRedPacketArea(unfinishedInfo)){
            StatisticEvent.trackView(R.string._click_event_red_packet_168,"inputnumber");
        }
        view.showEndOrderView();
        loadAds();
    }

    private void loadAds() {
        // A missing journey sends an empty order number rather than failing.
        String orderNum = unfinishedInfo == null ? "" : unfinishedInfo.ordernum;
        ICommercialModule.RiddingCallback riddingCallback =
                new MyRiddingCallback(view);
        PandoraModule.getInstance().getCommercialModule().loadRiddingAd("MechanicsUnlock", orderNum, riddingCallback);
    }

    private void syncOrderInfo() {
        // The update is sent only for locks that list unlock type 3 or 2; every other lock goes
        // straight to fetching the journey.
        if (unfinishedInfo.lock != null && (LockUtils.containsInt(3, unfinishedInfo.lock.unlockType) ||
                LockUtils.containsInt(2, unfinishedInfo.lock.unlockType))) {
            OfoHttpService.getOrderApi()
                    .updateOrderInfo(unfinishedInfo.ordernum, unfinishedInfo.lock.type, -1,
                            2, System.currentTimeMillis())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.getDestroyEvent())
                    .subscribe(new CommonSingleObserver<BaseResponse<Response.updateOrderInfo>>() {
                        @Override
                        public void onSuccess(BaseResponse<Response.updateOrderInfo> resultResponse) {
                            super.onSuccess(resultResponse);
                            // Both success and error continue to fetchUnfinishedInfo, so a failed
                            // update never blocks loading the journey.
                            fetchUnfinishedInfo();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            fetchUnfinishedInfo();
                        }
                    });
        } else
            fetchUnfinishedInfo();
    }

    private void fetchUnfinishedInfo() {
        // Each emission of the journey stream is handled again, so a status change restarts the
        // countdown or switches the page.
        dataSource.observeUnfinishedJourneys()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonFlowableObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onNext(UnfinishedInfoV2 unfinishedInfoV2) {
                        super.onNext(unfinishedInfoV2);
                        handleUnfinishedInfo(unfinishedInfoV2);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Only a missing order redirects to the about-to-begin page; other errors
                        // get just the base observer's handling.
                        if (t instanceof NoOrderException) {
                            view.goAboutBegin();
                        }
                    }
                });
    }

    private void handleUnfinishedInfo(UnfinishedInfoV2 unfinishedInfoV2) {
        // The field is replaced before the countdown starts, so RepairObserver shows the newest
        // journey when it reaches zero.
        unfinishedInfo = unfinishedInfoV2;
        int time = LockUtils.getRemainingRepairTime(unfinishedInfoV2);
        JourneyConstants.JourneyStatus journeyStatus = OrderUtils.resolveJourneyStatus(unfinishedInfoV2);
        if (journeyStatus == JourneyConstants.JourneyStatus.UNLOCKING
                || journeyStatus == JourneyConstants.JourneyStatus.UNLOCK_SUCCESS
                || journeyStatus == JourneyConstants.JourneyStatus.MECHANICS) {
            // These three statuses keep the user on this screen under a countdown; every other
            // status hands the page choice to the view.
            startRepairCountdown(time);
        } else {
            view.showPageByJourneyStatus(journeyStatus, unfinishedInfoV2);
        }
    }

    private void startRepairCountdown(final int time) {
        LogUtil.debug("reCorrectRepairTime remainingTime=" + time);
        // The old countdown is disposed first, so two timers never both reach zero and call
        // showTouring.
        cancelRepairCountdown();
        // If the remaining time is zero or less, nothing is subscribed, and showTouring is not
        // triggered from here.
        if (time > 0) {
            repairObserver = new RepairObserver();
            // emits the remaining seconds once per second, down to 0
            Flowable
                    .intervalRange(0L, time + 1, 0L, 1L, TimeUnit.SECONDS)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long index) throws Exception {
                            return time - index;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.getDestroyEvent())
                    .subscribe(repairObserver);
        }
    }

    @Override
    public UnfinishedInfoV2 getUnfinishedInfo() {
        return unfinishedInfo;
    }

    @Override
    public void startUnlock() {
        // Starting the unlock only tears down the voice switch and the countdown; the unlock
        // itself is not started here.
        if (voiceSwitch != null) {
            voiceSwitch.dispose();
        }
        cancelRepairCountdown();
    }

    @Override
    public void cancelUnlock() {
        // doFinally hides the dialog after success, after error, and when the destroy event cuts
        // the stream off.
        view.showLoadingDialog();
        OrderRepository.getInstance().unlockFromActivity(unfinishedInfo, 0, null, view.activity())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.dismissLoadingDialog();
                    }
                })
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {

                    @Override
                    public void onSuccess(UnfinishedInfoV2 info) {
                        super.onSuccess(info);
                        // The cancel result becomes the shared journey that the rest of the
                        // presenter reads.
                        unfinishedInfo = info;
                        JourneyConstants.JourneyStatus status = OrderUtils.resolveJourneyStatus(unfinishedInfo);
                        // If the result carries a finish URL, the view resets to about-to-begin
                        // and the app routes to the repair-finished page with that URL and the
                        // order number; the journey is not saved on this branch.
                        if (unfinishedInfo != null && !TextUtils.isEmpty(unfinishedInfo.rideFinishUrl)) {
                            view.showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, unfinishedInfo);
                            OfoRouter.getInstance().route("ride-repair-finished")
                                    .withString("url", unfinishedInfo.rideFinishUrl)
                                    .withString("router_order_num", unfinishedInfo.ordernum)
                                    .navigate();
                        } else {
                            view.showPageByJourneyStatus(status, unfinishedInfo);
                            dataSource.saveJourney(info);
                        }
                        // The countdown is stopped so it cannot later replace the new page with
                        // the touring view.
                        if (null != repairObserver) {
                            repairObserver.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (t instanceof NoOrderException) {
                            view.showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                        } else if (t instanceof NoLocationPermissionException || ErrorMessageFactory.transformException(t) instanceof NoLocationPermissionException) {
                            RequestLocateDialog.getInstance().showRequestLocateDialog(view.activity(), view.activity().getSupportFragmentManager(), null, false);
                        } else {
                            view.showToast(ErrorMessageFactory.getErrorMessage(t));
                        }
                    }
                });
    }

    @Override
    public void handleUnlockClick(View v, final UnlockLog unlockLog) {
        // Each call builds a new VoiceSwitch for the current password; its click listener only
        // sends a "Voice" tracking event that carries unlockLog.
        voiceSwitch = new VoiceSwitch(new VoiceAssistant(), v, unfinishedInfo.pwd, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the listener body so the tracing agent records
                // the click.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("riding")
                        .setPage("UnlockCode")
                        .setName("Voice")
                        .setInfo(unlockLog)
                        .setType(EventTrack.EventType.CLICK)
                        .build());
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void setUnfinishedInfo(UnfinishedInfoV2 info) {
        // This only saves the journey to the data source; the presenter's own unfinishedInfo field
        // is not changed here.
        if (dataSource != null) {
            dataSource.saveJourney(info);
        }
    }

    @Override
    public String getPassword() {
        // With no journey, an empty string is returned instead of a parameter list.
        if (unfinishedInfo == null) {
            return "";
        }

        final Map<String, Object> params = new HashMap<>();
        params.put("carno", unfinishedInfo.carno);
        params.put("unlock_code", unfinishedInfo.pwd);
        params.put("stakeFinePrice", ConfigRepository.getInstance().getStakeFinePrice());
        params.put("remain_time", ConfigRepository.getInstance().getPileCountDown());
        params.put("ordernum", unfinishedInfo.ordernum);

        // Each HashMap entry's toString gives "key=value", so the result looks like
        // "&carno=…&ordernum=…". The order follows HashMap iteration, not insertion, and a null
        // value appears as the text "null".
        return "&" + TextUtils.join("&", new ArrayList<>(params.entrySet()));
    }

    private void cancelRepairCountdown() {
        // The check skips the call before the first countdown and when the old one has already
        // finished or been disposed.
        if (repairObserver != null && !repairObserver.isDisposed()) {
            repairObserver.dispose();
        }
    }

    /**
     * As an inner class, it reads the presenter's current unfinishedInfo and view when the last
     * tick arrives.
     */
    private class RepairObserver extends CommonFlowableObserver<Long> {

        @Override
        public void onNext(Long remainingTime) {
            super.onNext(remainingTime);
            // Only the final value, zero or less, triggers anything; earlier ticks get just the
            // base observer's handling.
            if (remainingTime.intValue() <= 0) {
                StatisticEvent.trackView(R.string._event_travel_view, "Code");
                if (null != unfinishedInfo && null != unfinishedInfo.lock) {
                    // The smart-ride view event is sent only when LockUtils reports lock type one
                    // or two; the travel view event is sent every time.
                    if (LockUtils.isLockTypeOneOrTwo(unfinishedInfo.lock.type)) {
                        StatisticEvent.trackView(R.string._event_smart_ride_view, "Normal");
                    }
                }
                view.showTouring(unfinishedInfo);
            }
        }
    }

    /**
     * Forwards each ad callback to the view, but only while the view is still reachable.
     */
    class MyRiddingCallback implements ICommercialModule.RiddingCallback {
        private WeakReference<MechanicsUnlockContract.View> weakView;

        public MyRiddingCallback(MechanicsUnlockContract.View view) {
            weakView = new WeakReference<>(view);
        }

        @Override
        public void onImagesLoaded(Bitmap bitmap1,
                                   Bitmap bitmap2, AdDetail detail) {
            // weakView is set in the constructor, so get() returning null, once the view has been
            // collected, is what stops the call.
            if (weakView != null && weakView.get() != null) {
                weakView.get().showAds(bitmap1, bitmap2, detail);
            }
        }

        @Override
        public void onDrawableReady(StateListDrawable drawable) {
            if (weakView != null && weakView.get() != null) {
                weakView.get().showVoice(drawable);
            }
        }

        @Override
        public void onButtonDrawable(StateListDrawable drawable) {
            if (weakView != null && weakView.get() != null) {
                weakView.get().showLight(drawable);
            }
        }

        @Override
        public void onUrlLoaded(String s) {
            if (weakView != null && weakView.get() != null) {
                weakView.get().showBlueBarImage(s);
            }
        }

        @Override
        public void onRiddingResult(String url, String pswColor, String barColor, String voiceColor) {
            if (weakView != null && weakView.get() != null) {
                weakView.get().showTextColor(url, pswColor, barColor, voiceColor);
            }
        }

        @Override
        public void onFinished() {
            if (weakView != null && weakView.get() != null) {
                weakView.get().hidePswBg();
            }
        }
    }
}
