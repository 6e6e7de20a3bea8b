/*
 * Drives the camera scan screen. It starts QR decoding once the preview surface and camera are
 * ready, runs a 30-second countdown that ends in a timeout state, and controls the torch and the
 * scan-line animation. Decoded text reaches handleScanResult through QrCallback. A plate link or a
 * manually entered number goes to unlockCar: on success the result is stored in JourneyRepository
 * and passed to the view, and on failure the presenter looks up a journey, asks for a forced
 * unlock, shows an error or restarts the scan. surfaceReady and scanTimedOut are shared between
 * the lifecycle calls, the countdown observer and the torch handlers.
 */
package so.ofo.labofo.presenters;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.analytics.event.EventTracker;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import com.zenvevel.pandora.network.model.BaseResponse;
import so.ofo.labofo.adt.UnfinishedInfo_v2;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.contract.scan.CaptureContract;
import so.ofo.labofo.exceptions.ErrorMessages;
import so.ofo.labofo.exceptions.UnExpectedException;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.UnlockModel;
import so.ofo.labofo.neogeo.LocationChecker;
import so.ofo.labofo.repository.journey.JourneyRepository;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import so.ofo.labofo.rxandroid.CommonObserver;
import so.ofo.labofo.rxandroid.CommonSingleObserver;
import so.ofo.labofo.utils.helper.DialogHelper;
import so.ofo.labofo.utils.helper.JourneyHelper;
import so.ofo.labofo.utils.network.NetworkUtils;
import so.ofo.labofo.utils.qrcode.QrScanManager;

public class CapturePresenter
    implements CaptureContract.Presenter
{

    private CaptureContract.View view;
    private QrScanManager qrDecoder;
    private QrCallback qrCallback;
    private TranslateAnimation scanLineAnimation;
    /**
     * Time of the last offline toast shown after a scan, used to show it at most once per 5
     * seconds; the initial 0 lets the first one through.
     */
    private long lastNetErrorTime;
    /**
     * Current countdown subscription; startCountdown replaces it and cancelCountdown disposes it,
     * so only one countdown runs at a time.
     */
    private ScanObserver countdownObserver;
    /**
     * True after the countdown reaches 0 and until the next start or cancel; closePlateScan and
     * isScanFailed read it.
     */
    private boolean scanTimedOut;
    /**
     * Set once the preview surface exists and cleared by pauseScanning; it gates resumeScanning
     * and the first start in onSurfaceCreated.
     */
    private boolean surfaceReady;
    /**
     * Set by markScanStart; a successful scan reports the milliseconds elapsed since this time.
     */
    private long scanStartTime;

    public CapturePresenter(CaptureContract.View captureView)
    {
        lastNetErrorTime = 0L;
        view = captureView;
        qrDecoder = new QrScanManager();
        qrCallback = new QrCallback();
    }

    @Override
    public void markScanStart()
    {
        scanStartTime = System.currentTimeMillis();
    }

    @Override
    public void startDecoder()
    {
        qrDecoder.start();
    }

    @Override
    public void startScanAnimation(float toY)
    {
        // Type 2 is relative to the parent, so the line moves from the top to (1 - toY) of the
        // parent height; toY 0.2 gives 0.8. The animation is only built here and startAnimation
        // plays it, so this must run before any scan starts.
        scanLineAnimation = new TranslateAnimation(
                2,
                0.0F,
                2,
                0.0F,
                2,
                0.0F,
                2, (float) 1.0 - toY);
        scanLineAnimation.setDuration(3000L);
        // -1 repeats without end, and mode 1 restarts each pass from the top.
        scanLineAnimation.setRepeatCount(-1);
        scanLineAnimation.setRepeatMode(1);
    }

    @Override
    public void resumeScanning()
    {
        // Without a ready surface nothing starts here; onSurfaceCreated starts scanning later
        // instead.
        if (surfaceReady) {
            startAnimation();
            startScanning(view.getSurfaceHolder());
        }
    }

    private void startAnimation()
    {
        // The shared animation object built by startScanAnimation is cleared from the view before
        // it is played again.
        view.clearScanAnimation();
        view.playScanAnimation(scanLineAnimation);
    }

    @Override
    public void toggleFlashlight()
    {
        // Records the torch as off in OfoApp, stops decoding and the countdown, and shows the off
        // icon; closeTorch is not called here.
        OfoApp.setTorchOn(false);
        view.clearScanAnimation();
        qrDecoder.stopScan(true);
        cancelCountdown();
        view.setTorchIcon(R.drawable.scan_flashflight_off);
    }

    @Override
    public void turnOffTorch()
    {
        torchOff(true, false);
    }

    @Override
    public void setTorch(boolean enable)
    {
        // Flips the current torch state; enable decides whether the icon changes and, because
        // toggle is passed as true, whether the click is tracked.
        if (OfoApp.isTorchOn()) {
            torchOff(enable, true);
        } else {
            torchOn(enable, true);
        }
    }

    @Override
    public void closePlateScan()
    {
        // The close event is tagged by whether the scan had timed out.
        if (scanTimedOut) {
            EventTracker.trackClick(R.string._event_scan_plate_click, "CloseOT");
        } else {
            EventTracker.trackClick(R.string._event_scan_plate_click, "CloseF");
        }
        // Re-applies the current torch state with the icon updated but no click event, and then
        // restarts scanning with a fresh 30-second countdown.
        if (OfoApp.isTorchOn()) {
            torchOn(true, false);
        } else {
            torchOff(true, false);
        }
        restartScan();
    }

    /**
     * Restarts the decoder without a SurfaceHolder, unlike startScanning, which passes the holder.
     */
    private void restartScan()
    {
        startAnimation();
        startCountdown(30);
        qrDecoder.startScan(qrCallback);
    }

    /**
     * The first flag controls the icon update, and both flags must be true for a click event; the
     * torch is opened either way and the result is always true.
     */
    private boolean torchOn(boolean decode, boolean toggle)
    {
        if (decode) {
            view.setTorchIcon(R.drawable.scan_flashflight_on);
        }
        if (toggle && decode) {
            EventTracker.trackClick(R.string._event_scan_plate_click, "Torch");
        }
        OfoApp.setTorchOn(true);
        qrDecoder.openTorch();
        return true;
    }

    /**
     * Mirror of torchOn: it always records the torch as off, closes it and returns false.
     */
    private boolean torchOff(boolean decode, boolean toggle)
    {
        if (decode) {
            view.setTorchIcon(R.drawable.scan_flashflight_off);
        }
        if (toggle && decode) {
            EventTracker.trackClick(R.string._event_scan_plate_click, "TurnOffTorch");
        }
        OfoApp.setTorchOn(false);
        qrDecoder.closeTorch();
        return false;
    }

    @Override
    public void pauseScanning()
    {
        surfaceReady = false;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder)
    {
        // Scanning starts only on the first surface after a pause and only if the camera is ready;
        // surfaceReady is set even when the camera is not ready, so a later resumeScanning starts
        // the scan.
        if (!surfaceReady && view.isCameraReady()) {
            startAnimation();
            startScanning(holder);
        }
        surfaceReady = true;
    }

    @Override
    public boolean isScanFailed()
    {
        return scanTimedOut;
    }

    @Override
    public boolean submitCarNumber(String number)
    {
        boolean ret = false;
        // Checks run in order: empty input, then format, then location, then network. Only the
        // last path shows loading and sends the unlock, so true means a request is in flight.
        if (TextUtils.isEmpty(number)) {
            view.showToast(R.string.input_carno_first_please);
        } else if (!number.matches("^\\d{4,}$")) {
            view.showToast(R.string.wrong_carno_format);
        } else {
            boolean ok = LocationChecker.isLocationReady(view.getContext());
            // If location is not ready, this returns false without showing a toast here.
            if (ok) {
                if (!NetworkUtils.isConnected(OfoApp.getAppContext())) {
                    view.showToast(R.string.api_error_net_not_connected);
                } else {
                    view.showLoading();
                    unlockCar(null, number, false);
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public void scheduleTorchOn(boolean enable)
    {
        // A false argument does nothing; true opens the torch 500 ms later on the main thread, and
        // the timer is dropped if the view's lifecycle ends first.
        if (enable) {
            Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose(view.bindToLifecycle()).subscribe(new CommonObserver()
            {
                @Override
                public void onNext(Object o)
                {
                    onTimer((Long) o);
                }

                public void onTimer(Long aLong)
                {
                    super.onNext(aLong);
                    torchOn(true, false);
                }
            }

            );
        }
    }

    @Override
    public void rescan()
    {
        // Stops decoding and the countdown without restarting either one.
        qrDecoder.stopScan(true);
        cancelCountdown();
    }

    @Override
    public void turnOnTorch()
    {
        torchOn(true, false);
    }

    private void startScanning(SurfaceHolder holder)
    {
        // Each start arms a fresh 30-second timeout alongside the decoder.
        startCountdown(30);
        qrDecoder.startScan(holder, qrCallback);
    }

    private void startCountdown(final int seconds)
    {
        // Clearing the flag and disposing any earlier countdown means only the newest countdown
        // can trigger a timeout.
        scanTimedOut = false;
        cancelCountdown();
        if (seconds > 0) {
            countdownObserver = new ScanObserver();
            // Emits the remaining seconds once per second, ending at 0
            Flowable.intervalRange(1L, seconds, 0L, 1L, TimeUnit.SECONDS)
                    .map(new Function<Long, Long>()
            {
                @Override
                public Long apply(Long aLong) throws Exception
                {
                    // intervalRange emits 1..seconds starting at once, so 30 gives 29, 28, ... 0,
                    // and the timeout fires about 29 seconds in.
                    return seconds - aLong;
                }
            }
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.bindToLifecycle())
                    .subscribe(countdownObserver);
        }
    }

    private void cancelCountdown()
    {
        scanTimedOut = false;
        if (countdownObserver != null && !countdownObserver.isDisposed()) {
            countdownObserver.dispose();
        }
    }

    /**
     * Called for decoded text that matches neither accepted form; the 30-second countdown starts
     * over and the scan line restarts.
     */
    private void onScanError()
    {
        EventTracker.trackEvent(R.string._event_scan_code_result, "ScanOther");
        view.showError("二维码错误");
        cancelCountdown();
        startCountdown(30);
        startAnimation();
        EventTracker.trackEvent(R.string._event_scan_plate_view, "error");
    }

    private class ScanObserver extends CommonFlowableObserver
    {

        @Override
        public void onNext(Object o)
        {
            onCountdownTick((Long) o);
        }

        public void onCountdownTick(Long aLong)
        {
            super.onNext(aLong);
            // A tick of 0 is the last one and means the scan timed out; any earlier tick keeps the
            // flag cleared.
            if (aLong <= 0L) {
                onScanTimeout();
            } else {
                scanTimedOut = false;
            }
        }
    }

    private void onScanTimeout()
    {
        scanTimedOut = true;
        // Decoding stops here with false, unlike the true passed by rescan and toggleFlashlight;
        // the view then shows its timeout state, which closePlateScan leaves.
        qrDecoder.stopScan(false);
        view.clearScanAnimation();
        view.showScanTimeout();
        EventTracker.trackEvent(R.string._event_scan_code_result, "ScanFailed");
    }

    /**
     * Returns true only when the result was accepted, meaning either an unlock was sent or the
     * plate code went to the view; offline or unrecognised text returns false.
     */
    private boolean handleScanResult(String content)
    {
        boolean closeScanView = false;
        if (!NetworkUtils.isConnected(view.getContext())) {
            // Show the offline hint at most once every 5 seconds
            if (System.currentTimeMillis() - lastNetErrorTime > 5000L) {
                view.showToast(R.string.api_error_net_not_connected);
                lastNetErrorTime = System.currentTimeMillis();
            }
        } else {
            view.clearScanAnimation();
            // When online, the countdown and animation stop before the content is inspected, so
            // the error path must restart them, which onScanError does.
            cancelCountdown();
            if (content.contains("http://bikeshare.example/plate")) {
                EventTracker.trackEvent(R.string._event_scan_code_result, "ScanSucceed");
                EventTracker.trackEvent(R.string._event_scan_time, String.valueOf(System.currentTimeMillis() - scanStartTime));
                // The car number is the last path segment: text ending in /plate/12345 gives
                // 12345. split drops trailing empty pieces, so a final slash is ignored.
                String[] split = content.split("/");
                String carNo = split[(split.length - 1)];
                view.showLoading();
                unlockCar(null, carNo, false);
                closeScanView = true;
            } else if (isWeixinCode(content)) {
                EventTracker.trackEvent(R.string._event_scan_code_result, "ScanSucceed");
                EventTracker.trackEvent(R.string._event_scan_time, String.valueOf(System.currentTimeMillis() - scanStartTime));
                view.onPlateCodeScanned();
                closeScanView = true;
            } else {
                onScanError();
            }
        }
        return closeScanView;
    }

    private boolean isWeixinCode(String content)
    {
        // Matches either of two fixed markers by substring, so extra text around them is accepted.
        return content.contains("http://weixin.qq.com/r/ACCOUNT_QR_CODE") || content.contains("http://www.bikeshare.example/bikeplate");
    }

    private class QrCallback
            implements QrScanManager.Callback
    {

        @Override
        public boolean onQrDecoded(String result)
        {
            // The boolean goes back to QrScanManager unchanged.
            return handleScanResult(result);
        }

        @Override
        public Rect getPreviewRect(QrScanManager.PreviewInfo previewInfo)
        {
            // The decoder asks the view for the framing area to decode within, given the preview
            // details.
            return view.getFramingRect(previewInfo);
        }
    }

    /**
     * tag is null for scans and manual entry, and forced is true only after the user confirms the
     * dialog shown for error 40014.
     */
    private void unlockCar(final String tag, final String carno, boolean forced)
    {
        Request.Unlock_v2 apiFunc = new Request.Unlock_v2();
        apiFunc.timestamp = System.currentTimeMillis();
        apiFunc.carno = carno;
        apiFunc.tag = tag;
        UnlockModel.getInstance().unlock(apiFunc, forced).observeOn(AndroidSchedulers.mainThread()).compose(view.bindToLifecycle()).subscribe(new CommonSingleObserver()
        {
            @Override
            public void onSuccess(Object o)
            {
                onUnlocked((UnfinishedInfo_v2) o);
            }

            public void onUnlocked(final UnfinishedInfo_v2 unfinishedInfo)
            {
                // The repository is updated before the view is notified of the unlock.
                super.onSuccess(unfinishedInfo);
                saveUnfinishedInfo(unfinishedInfo);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                handleUnlockError(e, tag, carno);
            }
        }
        );
    }

    private void saveUnfinishedInfo(final UnfinishedInfo_v2 _unfinishedInfo_v2)
    {
        JourneyRepository.getInstance().setUnfinishedInfo(_unfinishedInfo_v2);
        view.onUnlockSuccess(_unfinishedInfo_v2);
    }

    private void handleUnlockError(Throwable e, final String tag, final String carno)
    {
        view.hideLoading();
        // Only UnExpectedException carries a server response. Code 30005 looks up and shows the
        // unfinished journey, 40014 asks the user to confirm with the server's values, and other
        // codes show the server message. In this branch only cancelling the dialog restarts the
        // scan.
        if (e instanceof UnExpectedException) {
            BaseResponse baseResponse = ((UnExpectedException)e).getResponse();
            if (baseResponse.errorCode == 30005) {
                fetchUnfinishedJourney();
            } else if (baseResponse.errorCode == 40014) {
                DialogHelper.showConfirmDialog(
                        view.getContext(),
                        baseResponse.values,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // Confirming retries with the same tag and number and with forced
                                // set to true.
                                unlockCarDirect(tag, carno);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }

                ,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                restartScan();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }
                );
            } else {
                view.showApiError(baseResponse.errorCode, baseResponse.msg);
            }
        } else {
            // Any other failure restarts scanning and shows a message for the exception.
            restartScan();
            view.showError(ErrorMessages.getMessage(e));
        }
    }

    private void unlockCarDirect(String tag, String carno)
    {
        view.showLoading();
        unlockCar(tag, carno, true);
    }

    private void fetchUnfinishedJourney()
    {
        // Queries by the current time on the io scheduler and delivers the result on the main
        // thread, bound to the view lifecycle.
        JourneyRepository.getInstance().getUnfinishedInfo(System.currentTimeMillis(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(new CommonSingleObserver()
        {
            @Override
            public void onSuccess(Object o)
            {
                onFetched((UnfinishedInfo_v2) o);
            }

            public void onFetched(UnfinishedInfo_v2 unfinishedInfo)
            {
                super.onSuccess(unfinishedInfo);
                showUnfinishedJourney(30005, unfinishedInfo);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                view.showError(ErrorMessages.getMessage(e));
            }
        });
    }

    private void showUnfinishedJourney(int code, UnfinishedInfo_v2 unfinishedInfo)
    {
        // The journey status is derived from the fetched info before both are passed to the view.
        JourneyConstants.JourneyStatus status = JourneyHelper.getJourneyStatus(unfinishedInfo);
        view.showUnfinishedJourney(status, unfinishedInfo);
    }

}
