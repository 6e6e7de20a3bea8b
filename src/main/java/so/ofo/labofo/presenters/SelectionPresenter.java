/*
 * Drives the bike-unlock screen: it validates a typed, spoken or scanned car number, sends the
 * unlock request through UnLockHelper and turns each result into a view action. A valid number
 * flows unlockWithCode, then requestUnlock, then handleUnlockSuccess or handleUnlockError, and
 * both retry dialogs loop back into requestUnlock with a higher retryType. After a successful
 * unlock the password is checked against its pattern, and the code either stores the trip and
 * moves on or closes the order. Every async result is observed on the Android main thread and
 * passed through the view's getDestroyEvent transformer before any view method runs. The
 * voice-input flag and the global flashlight status are shared state kept outside this class.
 */
package so.ofo.labofo.presenters;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.NoLocationPermissionException;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.android.KeyValueStorage;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.scan.listeners.ITorchCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.contract.journey.SelectionContract;
import so.ofo.labofo.fragments.journey.IUseCarFragment;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.JourneyCameraManager;
import so.ofo.labofo.mvp.model.UnLockHelper;
import so.ofo.labofo.presenters.unlock.UnlockLog;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.api.BaseApiUtils;
import so.ofo.labofo.utils.dialog.RequestLocateDialog;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.inner.OrderUtils;

public class SelectionPresenter implements SelectionContract.Presenter {

    /**
     * The single view this presenter reports to. It is set once in the constructor, and every
     * callback below reads it back.
     */
    private SelectionContract.View view;

    /**
     * Sent as params.tag so the unlock request marks numbers that came from a scan. Manual and
     * voice entry send null instead.
     */
    private static final String TAG_SCAN_RESULT = "1";
    private static final String TAG_CAR_NUMBER_CHANGED = "2";
    /**
     * Delay before the torch is switched on in setFlashEnabled, passed to Observable.timer as
     * milliseconds.
     */
    private static final int DELAY_MILLIS = 1000;

    public SelectionPresenter(SelectionContract.View view) {
        this.view = view;
    }

    @Override
    public void unlock() {
    }

    @Override
    public void clearCarNumber() {
        // Refreshes the flashlight indicator from the app-wide light status kept on OfoApp.
        view.refreshFlashLightView(OfoApp.getGlobalLightStatus());
    }

    @Override
    public void deleteCarNumber() {

    }

    @Override
    public void unlockWithCode(String tag, String inputCarNumber) {
        // This tracks the "Confirm" click on every call, before validation, so rejected input is
        // counted too.
        StatisticEvent.trackClick(R.string._event_plate_no_click, "Confirm");
        HashMap<String,String> carMap = new HashMap<>();
        // The map always holds the entered number, and each failure branch adds its reason under
        // the same key. Both keys include a trailing "=" as written.
        carMap.put("carnum=",inputCarNumber);
        // Checks run in a fixed order: empty input, then format, then network. Only the first
        // failure is shown and tracked.
        if (TextUtils.isEmpty(inputCarNumber)) {
            view.showToast(R.string.input_carno_first_please);
            carMap.put("TypeInFailedReason=",view.activity().getResources().getString(R.string.input_carno_first_please));
            EventTrackSend.send(new EventTrack.Builder().setClassify("riding").
                    setPage("PlateNo").setName("PlateNoFailed").setInfo(carMap).
                    setType(EventTrack.EventType.VIEW).build());
        } else if (!inputCarNumber.matches("^\\d{4,}$")) {
            view.showToast(R.string.wrong_carno_format);
            carMap.put("TypeInFailedReason=",view.activity().getResources().getString(R.string.wrong_carno_format));
            EventTrackSend.send(new EventTrack.Builder().setClassify("riding").
                    setPage("PlateNo").setName("PlateNoFailed").setInfo(carMap).
                    setType(EventTrack.EventType.VIEW).build());
        } else if (!NetworkUtils.isNetworkAvailable(OfoApp.getAppContext())) {
            view.showToast(R.string.api_error_net_not_connected);
            carMap.put("TypeInFailedReason=",view.activity().getResources().getString(R.string.api_error_net_not_connected));
            EventTrackSend.send(new EventTrack.Builder().setClassify("riding").
                    setPage("PlateNo").setName("PlateNoFailed").setInfo(carMap).
                    setType(EventTrack.EventType.VIEW).build());
        } else {
            // This is the only path that sends a first attempt, with retryType 0. The loading
            // dialog stays up until requestUnlock's callbacks dismiss it.
            view.showLoadingDialog();
            view.hideKeyBoard();
            requestUnlock(tag, inputCarNumber, 0);
        }
    }

    /**
     * Used only from the error dialogs. The loading dialog is shown again because
     * handleUnlockError dismissed it. The input is not validated again, since it already passed
     * the first time.
     */
    private void retryUnlock(String tag, String inputCarNumber, int retryType) {
        view.showLoadingDialog();
        requestUnlock(tag, inputCarNumber, retryType);
    }


    @Override
    public void toggleScanMode() {
        // Flips the stored voice-input flag and tracks the new state, so "Close" means the flag
        // was on before the click.
        if (KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled()) {
            KeyValueStorage.RuntimeStatus.setOpenVoiceEnabled(false);
            StatisticEvent.trackClick(R.string._event_voice_click1, "Close");
        } else {
            KeyValueStorage.RuntimeStatus.setOpenVoiceEnabled(true);
            StatisticEvent.trackClick(R.string._event_voice_click1, "Open");
        }
    }

    @Override
    public void checkCarNumber(String input) {
        // A null tag marks manual or voice entry. The voice-state view event below fires whether
        // or not the number passed validation.
        unlockWithCode(null, input);
        if (KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled()) {
            StatisticEvent.trackView(R.string._event_voice_view, "Open");
        } else {
            StatisticEvent.trackView(R.string._event_voice_view, "Close");
        }
    }


    @Override
    public void appendCarNumber(String num) {
        // Goes through the same validation as checkCarNumber. It also tracks an "Arrow" click, on
        // top of the "Confirm" click that unlockWithCode tracks.
        unlockWithCode(null, num);
        StatisticEvent.trackClick(R.string._event_plate_no_click, "Arrow");
        if (KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled()) {
            StatisticEvent.trackView(R.string._event_voice_view, "Open");
        } else {
            StatisticEvent.trackView(R.string._event_voice_view, "Close");
        }
    }

    @Override
    public void onEditTextChanged(Editable s) {
        // A null or empty Editable disables the unlock button, and any non-empty text enables it.
        if (s == null || s.toString().length() == 0) {
            view.disableUnlockButton();
        } else if (s.toString().length() == 0) {
            view.disableUnlockButton();
        } else {
            view.enableUnlockButton();
        }
    }

    @Override
    public void start() {
    }

    @Override
    public boolean isUnlockEnabled() {
        // The light status is read before the flashlight is turned off, so switchToCapture gets
        // the state from the moment of the call.
        boolean flashOn = OfoApp.getGlobalLightStatus();
        JourneyCameraManager.getInstance().turnOffFlashlight();
        view.switchToCapture(flashOn);
        return true;
    }

    /**
     * retryType is 0 on the first attempt, 1 after confirming the 40014 dialog, and 2 after
     * continuing from the silence dialog. The tag is null for manual or voice entry, TAG_SCAN_RESULT for
     * scan results and TAG_CAR_NUMBER_CHANGED for car number changes. unlockType is always 1 here.
     */
    private void requestUnlock(final String tag, final String inputCarNumber, int retryType) {
        Request.Unlock_v2 params = new Request.Unlock_v2();
        // Each attempt, retries included, gets a fresh timestamp because the params object is
        // rebuilt per call.
        params.timestamp = System.currentTimeMillis();
        params.carno = inputCarNumber;
        params.tag = tag;
        params.unlockType = 1;

        // The result is moved to the main thread before any view call, and the view's
        // destroy-event transformer is applied before subscribing.
        UnLockHelper.getInstance()
                .unlockBike(params, retryType, view.activity())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onSuccess(final UnfinishedInfoV2 info) {
                        super.onSuccess(info);
                        view.dismissLoadingDialog();
                        // An info with no extra goes straight to success handling. Otherwise the
                        // special-bike view is shown first, and success handling waits until the
                        // user chooses to continue the ride.
                        if (info == null || info.extra == null) {
                            handleUnlockSuccess(info);
                        } else {
                            view.showFindSpecialBike(info, new IUseCarFragment.ContinueRideListener() {
                                @Override
                                public void onContinueRide() {
                                    handleUnlockSuccess(info);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        handleUnlockError(e, tag, inputCarNumber);
                    }
                });
    }

    private void handleUnlockSuccess(UnfinishedInfoV2 info) {
        // UnlockLog is filled from the response first, because both events below send it as their
        // info.
        UnlockLog.getIntance().init(info);
        EventTrackSend.send(new EventTrack.Builder().setClassify("riding").
                setPage("PlateNo").setName("PlateNoSucceed").setInfo(UnlockLog.getIntance()).
                setType(EventTrack.EventType.VIEW).build());

        // The returned password is checked against the pattern that came with it, and a mismatch
        // is tracked as a display error.
        boolean pwdError = !UnLockHelper.matchesPattern(info.pwd, info.pwdRegx);

        if (pwdError) {
            EventTrackSend.send(new EventTrack.Builder().setClassify("riding").
                    setPage("PlateNo").setName("CarnumShowError").setInfo(UnlockLog.getIntance()).
                    setType(EventTrack.EventType.VIEW).build());
        }

        // The trip is kept when the password matches, or when LockUtils reports unlock type two or
        // three even if it does not match. It is stored both in the in-memory repository and in
        // preferences under "key_unfinished_info". Only a mismatch with neither lock type leads to
        // closing the order.
        if (LockUtils.hasUnlockTypeTwoOrThree(info)|| !pwdError) {
            JourneyRepository.getInstance().setUnfinishedInfo(info);
            PreferencesManager.getInstance().put("key_unfinished_info", info);
            view.goToJustBegunFragment(info);
        }
        else{
            requestEndOrder(info);
        }
    }



    private void requestEndOrder(final UnfinishedInfoV2 info) {
        // Closes the order on an io thread. The dialog or fallback page then runs on the main
        // thread.
        UnLockHelper.closeOrderOnPwdError(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        LockUtils.showBrokenBikeDialog(view.activity(), true, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The click parameter is also named view and hides the field, so
                                // the presenter's view has to be reached through
                                // SelectionPresenter.this.
                                SelectionPresenter.this.view.updateCarNumberView("");
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.error(e, "request end order if pwd error !");
                        // If closing fails, the journey is shown as touring with the same info, so
                        // the user still lands on the riding page.
                        view.showPageByJourneyStatus(JourneyConstants.JourneyStatus.TOURING, info);
                    }
                });
    }


    private void handleUnlockError(Throwable throwable, final String tag, final String inputCarNumber) {
        // The dialog is dismissed first so that every branch below, including the retry dialogs,
        // starts with no loading indicator.
        view.dismissLoadingDialog();
        if (throwable instanceof UnExpectedException) {
            // Server-side failures come as UnExpectedException with the full BaseResponse, and
            // they are routed by errorCode. Codes not listed fall through to a generic error
            // window.
            BaseResponse result = ((UnExpectedException) throwable).getResult();
            int errorCode = result.errorCode;
            if (errorCode == 30005) {
                // fetch unfinished info from network
                fetchUnfinishedInfo();
            } else if (errorCode == 11001) {
                // car selection defect
                view.showBottomSheet();
                view.updateDefectHint(result.msg);
            } else if (errorCode == 40014) {
                // Confirming tracks the event and retries the same tag and number with retryType
                // 1. The other button clears the car number field.
                LockUtils.showBrokenBikeDialogWithInfo(view.activity(), result.values,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                StatisticEvent.trackView(R.string._event_Unlockcode_view,"Enter");
                                retryUnlock(tag, inputCarNumber, 1);
                            }
                        },new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SelectionPresenter.this.view.updateCarNumberView("");
                            }
                        });
            }else if (errorCode == 19018) { // 没达到分享数量
                view.showShareForFreeBike(result,null);
            }else if (errorCode == 19019) { // 免费车已领取
                view.showFreeBikeUseUp(result,null);
            }else if(errorCode == 40020){
                view.showCarViewDialog(result);
            }else if(errorCode ==40022){
                view.showShareToRide(result,null);
            }else if(errorCode ==40023){
                view.showChangeOtherBike(result,null);
            }else if(errorCode ==40024){
                view.showNoDepositCanNotRide(result,null);
            }
            else if(errorCode==190029 || errorCode==190028 || errorCode==190030){
                // All three codes share one dialog. Continuing retries with retryType 2, and the
                // second listener argument is null.
                view.showSilenceDialog(result, new IUseCarFragment.ContinueRideListener() {
                    @Override
                    public void onContinueRide() {
                        retryUnlock(tag, inputCarNumber, 2);
                    }
                }, null);
            }
            else {
                // The server message is shown and also tracked as the failure reason. Unlike the
                // validation failures, the car number is not added to this map.
                view.showErrorWindow(result.errorCode, result.msg);
                HashMap<String,String> failMap = new HashMap<>();
                failMap.put("TypeInFailedReason=",result.msg);
                EventTrackSend.send(new EventTrack.Builder().setClassify("riding").
                        setPage("PlateNo").setName("PlateNoFailed").setInfo(failMap).
                        setType(EventTrack.EventType.VIEW).build());
            }
        } else if (throwable instanceof NoLocationPermissionException) {
            // Missing location permission opens the locate dialog instead of showing an error
            // toast.
            RequestLocateDialog.getInstance().showRequestLocateDialog(view.activity(), view.activity().getSupportFragmentManager(),null,false );
        } else {
            // Any other error, such as a network failure, becomes a toast text built by
            // ErrorMessageFactory.
            view.showToast(ErrorMessageFactory.getErrorMessage(throwable));
        }
    }


    private void fetchUnfinishedInfo() {
        // Fetches the current journey with the present time and 0. The result is routed through
        // resumeUnfinished, so the page shown matches the journey's real status.
        JourneyRepository.getInstance()
                .fetchJourney(System.currentTimeMillis(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onSuccess(UnfinishedInfoV2 info) {
                        super.onSuccess(info);
                        resumeUnfinished(30005, info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // If the fetch fails, only a toast is shown and the screen stays on car
                        // selection.
                        view.showToast(ErrorMessageFactory.getErrorMessage(e));
                    }
                });
    }


    @Override
    public void resumeUnfinished(int code, UnfinishedInfoV2 info) {
        // The page is picked from the status that OrderUtils works out from info.
        view.showPageByJourneyStatus(OrderUtils.resolveJourneyStatus(info), info);
    }

    @Override
    public void onCarNumberChanged(String carNumber) {
        // Same validation and request path as manual entry, with the "2" tag.
        unlockWithCode(TAG_CAR_NUMBER_CHANGED, carNumber);
    }

    @Override
    public void onScanResult(String carNumber) {
        // Same path with the "1" tag, so scanned numbers are also subject to the four-digit rule.
        unlockWithCode(TAG_SCAN_RESULT, carNumber);
    }

    @Override
    public void checkDefect(String result) {
        view.showLoadingDialog();
        // The loading dialog is dismissed on both success and error. The response content is not
        // inspected.
        BaseApiUtils.abortCarSelection(result)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void setFlashEnabled(boolean enable) {
        // Only the enable case is handled here.
        if (enable) {
            // Observable.timer emits a single 0L after DELAY_MILLIS, and accept casts it to Long
            // before calling openTorch.
            Observable.timer(DELAY_MILLIS, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            openTorch((Long) o);
                        }

                        public void openTorch(@NonNull Long tick) throws Exception {
                            // The global light status and the indicator change only after the
                            // camera manager reports the result. Success sets both to on, while an
                            // error shows the camera-permission toast and sets both to off.
                            JourneyCameraManager.getInstance().turnOnTorch(new ITorchCallback() {
                                @Override
                                public void onTorchOpened() {
                                    OfoApp.setGlobalLightStatus(true);
                                    view.refreshFlashLightView(true);
                                }

                                @Override
                                public void onTorchClosed() {

                                }

                                @Override
                                public void onError() {
                                    ToastManager.show(R.string.ofo_has_no_camera_privilege);
                                    OfoApp.setGlobalLightStatus(false);
                                    view.refreshFlashLightView(false);
                                }

                            });
                        }
                    });
        }
    }

}
