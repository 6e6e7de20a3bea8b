/*
 * Runs the QR scan screen of a ride flow. Each start asks for camera permission, builds the scan
 * view once, and passes decoded codes to a presenter, which validates them and calls back into
 * this view to show dialogs, change tip text, or hand off to the host activity's journey pages.
 * Scanning starts in onResume and stops in onPause. It is held back while the timeout dialog or
 * the billing-instructions dialog is up, or after a Bluetooth hand-off, using boolean flags that
 * the dialogs' dismiss callbacks reset. Torch state lives in an app-wide flag so it carries across
 * screens, and an event bus subscription lets other code restart scanning.
 */
package so.ofo.labofo.fragments.journey;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.scan.listeners.IScanCallback;
import com.zenvevel.scan.utils.QrScannerConstants;
import com.zenvevel.scan.views.BaseScanView;
import com.zenvevel.scan.views.ScanViewAdapter;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.contract.journey.MultiScanContract;
import so.ofo.labofo.event.RescanEvent;
import so.ofo.labofo.model.ActivityDialogPage;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.JourneyCameraManager;
import so.ofo.labofo.presenters.MultiScanPresenter;
import so.ofo.labofo.repository.impl.ConfigRepository;
import so.ofo.labofo.utils.BluetoothUtils;
import so.ofo.labofo.utils.LocalLifeUtils;
import so.ofo.labofo.utils.dialog.BillingInstructionsDialog;
import so.ofo.labofo.utils.dialog.CarActivityDialog;
import so.ofo.labofo.utils.dialog.RequestCameraDialog;
import so.ofo.labofo.utils.dialog.ScanErrorDialog;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.views.dialog.ActivityDialog;

@NBSInstrumented
public class MultiScanFragment extends IUseCarFragment implements View.OnClickListener, IScanCallback, MultiScanContract.View, ScanErrorDialog.OnErrorDialogListener {

    public static final int SCAN_BY_PAAS = 1;
    private MultiScanContract.Presenter mPresenter = null;
    /**
     * Initial torch state, read from the arguments in onCreate and only read afterwards; the live
     * torch state is the app-wide flag in OfoApp.
     */
    private boolean mIsFlashlightOn = false;
    private String mFrom;
    private ImageView mFlashBtn;
    private LinearLayout mManualIputZone;
    /**
     * Built lazily on the first granted permission check and set to null when switching to manual
     * input, so the next check builds a fresh one; most uses check it for null first.
     */
    private BaseScanView mScan;

    private CaptureInteractListener mInteractiveListener;
    private ImageView mHandInputBtn;
    private View contentView;

    private TextView scanOpen; // 弹出蓝牙未打开
    /**
     * Set when the presenter routes to a just-begun journey whose unlock type is two or three;
     * while true, onResume neither rechecks permission nor starts scanning.
     */
    private boolean isShowBLEDialog = false;
    private ScanViewAdapter mAdapter;
    public static boolean isRescan = true;// 蓝牙检查框,去设置是否重新扫描
    private boolean mHasCameraPermission;
    private TextView mTvPriceTips;
    private CarActivityDialog mCarActivityDialog;
    private ScanErrorDialog mDialog;
    /**
     * While true, startScan does nothing; reScanWhenCloseTimeoutView clears it when either error
     * dialog closes.
     */
    private boolean mIsShowTimeoutDialog; // 是否正在展示超时弹框
    /**
     * Chooses the click event tracked on close: true after a scan timeout (CloseOT), false after
     * the unsupported-lock dialog (CloseF).
     */
    private boolean mIsTimeOut; // 是否是超时弹框成因
    /**
     * While true, onResume skips its permission check and scan start, so a resume cannot scan
     * behind the dialog.
     */
    private boolean isShowBillingInstructionsDialog = false;//计费说明弹框是不是正在显示
    /**
     * Limits the billing-instructions dialog to once per fragment instance.
     */
    private boolean isAlreadyBillingInstructionsDialog = false; //计费说明弹框是不是弹出过

    public static MultiScanFragment newInstance() {
        return new MultiScanFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created before anything else, so the stopScan call at the end of this
        // method always has a target.
        super.onCreate(savedInstanceState);
        setPresenter(new MultiScanPresenter(this));
        if (getArguments() != null) {
            mIsFlashlightOn = getArguments().getBoolean("initial_flash_light_state", false);
            mFrom = getArguments().getString("from");
            // The listener is assigned only when arguments exist and the activity implements
            // CaptureInteractListener; the journey hand-off methods below call it without a check.
            if (getActivity() instanceof CaptureInteractListener) {
                mInteractiveListener = (CaptureInteractListener) activity();
            }
        }
        mPresenter.stopScan();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_multi_scan, container, false);
        initView(contentView);
        // On first creation mScan is still null, so this does nothing and the torch is applied
        // later from the permission callback; on a recreated view the existing scan view gets the
        // stored state.
        changeFlashStatus(mIsFlashlightOn);
        EventBus.getDefault().register(this);
        return contentView;
    }

    private void initView(View contentView) {
        mAdapter = contentView.findViewById(R.id.scan_view);
        // Static setter, so debug output is turned off for the scanner library as a whole.
        QrScannerConstants.setDebugEnabled(false);
        mFlashBtn = contentView.findViewById(R.id.scan_flash_light);
        mHandInputBtn = contentView.findViewById(R.id.scan_manually);
        mManualIputZone = contentView.findViewById(R.id.manual_input_zone);
        mFlashBtn.setOnClickListener(this);
        mHandInputBtn.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        checkCameraPermission();
    }

    private void checkCameraPermission() {
        // Clears the recheck flag before asking, so onResume will not ask again until something
        // sets it back to true.
        OfoCommonStorage.getInstance().putBoolean("KEY_IS_NEED_RECHECK_PERMISSION", false);
        JourneyCameraManager.getInstance().checkCameraPermission(getActivity())
                .compose(getDestroyEvent())
                .subscribe(new CommonSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean hasCamera) {
                        super.onSuccess(hasCamera);
                        mHasCameraPermission = hasCamera;
                        if (!hasCamera) {
                            showRequestCameraDialog();
                        } else {
                            // Configured once: 3000 ms scan animation and a 30 * 1000 = 30000 ms
                            // scan timeout, after which onScanTimeout shows the timeout dialog.
                            if (mScan == null) {
                                mScan = mAdapter.createScanView(QrScannerConstants.TYPE_ZXING);
                                mScan.setScanAnimationDuration(3000);
                                mScan.setIsNeedOpenFlashlightInDarkEnv(true);
                                mScan.setScanTimeoutDuration(30 * 1000);
                                mScan.setTipTextColor(getResources().getColorStateList(R.color.color_scan_tips_txt));
                                mScan.setTipTextSize(ScreenUtils.dpToPxInt(getContext(), 16.0F));
                            }
                            // Order matters: torch, then tip views, then the presenter gets the
                            // entry source mFrom, and only then may scanning start through the
                            // billing check.
                            mPresenter.setTorchEnabled(mIsFlashlightOn);
                            initScanViewIfNeed();
                            mPresenter.onCodeScanned(mFrom);
                            checkIfNeedShowBillingInstructionsDialogAndStartScan();
                        }
                    }
                });
    }

    private void hideAboutFoodCardsView() {
        // Depends on initScanViewIfNeed having run, since mTvPriceTips and scanOpen are null until
        // then.
        mScan.setScanTipText(getString(R.string.is_from_scan_tip));
        mManualIputZone.setVisibility(View.GONE);
        mTvPriceTips.setVisibility(View.GONE);
        scanOpen.setVisibility(View.INVISIBLE);
    }

    private void initScanViewIfNeed() {
        // The lookups and listeners are set up once; both views are found inside the scan adapter,
        // not in contentView.
        if (scanOpen == null || mTvPriceTips == null) {
            scanOpen = mAdapter.findViewById(R.id.scan_open_ble_text);
            scanOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Asks the system to turn Bluetooth on with request code 1000; onResume
                    // updates this prompt's visibility when the fragment returns.
                    startActivityForResult(enableBtIntent, 1000);
                    StatisticEvent.trackView(R.string._vehicleflow_act_BLE_AND_2_view_00376, "act_BLE_AND_2");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            String text = ConfigRepository.getInstance().getScanMsg();
            mTvPriceTips = mAdapter.findViewById(R.id.tv_price_tips);
            mTvPriceTips.setText(text);
            // The price tip is shown only when the configured scan message is non-empty; tapping
            // it opens the billing-instructions page through the common-web route, with repeat
            // taps throttled.
            if (!TextUtils.isEmpty(text)) {
                mTvPriceTips.setVisibility(View.VISIBLE);
                mTvPriceTips.setOnClickListener(new OnContinuousClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        StatisticEvent.trackClick(R.string.dynamicPricing_click_00003, "gotodetail");
                        OfoRouter.getInstance().route("common-web")
                                .withString("url", Static.getOrderUrl(getString(R.string.url_billing_instructions)))
                                .navigate();
                    }
                });
            } else {
                mTvPriceTips.setVisibility(View.GONE);
            }
        }
    }

    private void checkIfNeedShowBillingInstructionsDialogAndStartScan() {
        // After the first run this method does nothing, so later permission checks rely on
        // onResume's startScan to resume scanning.
        if (!isAlreadyBillingInstructionsDialog) {
            boolean isNotShowBillingInstruDialog = ConfigRepository.getInstance().shouldShowAlert();
            // When the config asks for the alert, scanning starts through the presenter, the
            // dialog opens, and the fragment's own startScan runs on dismiss; otherwise scanning
            // starts at once.
            if (isNotShowBillingInstruDialog) {
                isAlreadyBillingInstructionsDialog = true;
                isShowBillingInstructionsDialog = true;
                mPresenter.startScan();

                BillingInstructionsDialog billingInstructionsDialog = BillingInstructionsDialog.newInstance(ConfigRepository.getInstance().getBillingInstructions());
                billingInstructionsDialog.setAttachedFragment(this);
                billingInstructionsDialog.show(getFragmentManager());
                billingInstructionsDialog.setDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment dialog) {
                        isShowBillingInstructionsDialog = false;
                        startScan();
                    }
                });
            } else {
                startScan();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // scanOpen exists only after a granted permission check. A device with no Bluetooth
        // adapter is treated like one with Bluetooth on, so the prompt is hidden.
        if (scanOpen != null) {
            BluetoothAdapter bluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter == null || bluetoothAdapter.isEnabled()){
                scanOpen.setVisibility(View.GONE);
            }else{
                scanOpen.setVisibility(View.VISIBLE);
            }
        }

        // Right after onStart the recheck flag has just been cleared, so startScan runs; if mScan
        // is not built yet it does nothing, and the permission callback starts scanning instead.
        if (!isShowBLEDialog && !isShowBillingInstructionsDialog) {
            boolean isNeedRecheckPermission = OfoCommonStorage.getInstance().getBoolean("KEY_IS_NEED_RECHECK_PERMISSION", false);
            if (isNeedRecheckPermission) {
                checkCameraPermission();
            } else {
                startScan();
            }
            EventTrackSend.send(new EventTrack.Builder().setClassify("riding")
                    .setPage("ScanPlate").setName("ScanPlate").setInfo((Object) BluetoothUtils.getBluetoothStatus())
                    .setType(EventTrack.EventType.VIEW).build());
        }
    }

    private void startScan() {
        // The callback is attached again on every start because stopScanQrCode detaches it;
        // results reach onScanSucceed only between these two calls.
        if (mScan != null && !mIsShowTimeoutDialog) {
            mScan.setScanCallback(this);
            mScan.startScan();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onTorchClosed only resets the app-wide flag and the button icon, so the next flash tap
        // reads the torch as off.
        if (mScan != null) {
            stopScanQrCode();
            onTorchClosed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScan != null) mScan.stop();
    }

    @Override
    public boolean onScanSucceed(String qrCode) {
        // The presenter decides whether the decoded text is accepted; the boolean goes straight
        // back to the scan view.
        return mPresenter.isValidQrCode(qrCode);
    }

    @Override
    public void onScanTimeout() {
        if (getActivity() == null) return;
        // Detached fragments and the local-life flow get no dialog; otherwise both flags are set,
        // which holds startScan off until the dialog closes.
        if (LocalLifeUtils.isLocalLife(mFrom)) { // 本地生活流程忽略
            return;
        }
        mIsTimeOut = true;
        mIsShowTimeoutDialog = true;
        mDialog = ScanErrorDialog.getTimeoutDialog();
        mDialog.showTimeoutDialog(getActivity().getSupportFragmentManager(), this);
    }

    @Override
    public void showToast(int resId) {
        WindowUtils.showToast(resId);
    }

    @Override
    public void showToast(String toast) {
        WindowUtils.showToast(toast);
    }

    @Override
    public void onTorchOpened() {
        OfoApp.setGlobalLightStatus(true);
        mFlashBtn.setImageResource(R.drawable.flashlight_opening);
    }

    @Override
    public void onTorchClosed() {
        OfoApp.setGlobalLightStatus(false);
        mFlashBtn.setImageResource(R.drawable.flashlight_closed);
    }

    @Override
    public void onScanError() {
        showRequestCameraDialog();
    }

    private void showRequestCameraDialog() {
        RequestCameraDialog.getInstance().showRequestCameraDialog(getActivity(), getFragmentManager(), null, true);
    }

    @Override
    public void setPresenter(MultiScanContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Bound to DESTROY_VIEW, not DESTROY, so subscriptions end with the view while the
        // fragment may live on.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }


    @Override
    public void reScanWhenCloseTimeoutView() {
        // Called when either error dialog closes. It clears the dialog flag so later startScan
        // calls go ahead, and restarts with start() without attaching the callback again.
        if (null != mScan) {
            if (mIsTimeOut) {
                StatisticEvent.trackClick(R.string._event_scan_plate_click, "CloseOT");
            } else {
                StatisticEvent.trackClick(R.string._event_scan_plate_click, "CloseF");
            }
            mIsShowTimeoutDialog = false;
            mScan.start();
        }
    }

    @Override
    public boolean unlock(String result) {
        return mPresenter.isLockable(result);
    }

    @Override
    public boolean toggleSmallFlashlight() {
        // Returns false without camera permission; otherwise it flips the app-wide flag, e.g. flag
        // true leads to changeFlashStatus(false) and closeTorch.
        if (!mHasCameraPermission) {
            return false;
        }
        if (OfoApp.getGlobalLightStatus()) {
            changeFlashStatus(false);
        } else {
            changeFlashStatus(true);
        }
        return true;
    }

    @Override
    public FragmentActivity activity() {
        return getActivity();
    }

    @Override
    public void reScan() {
        if (null != mScan) {
            mScan.start();
        }
    }

    @Override
    public void showNotSupportQrCodeLockTip() {
        // Shares the timeout dialog path, but mIsTimeOut false makes its close tracked as CloseF,
        // and local-life flows are not exempt here.
        if (getActivity() == null) return;
        mIsTimeOut = false;
        mIsShowTimeoutDialog = true;
        mDialog = ScanErrorDialog.getMechanicalTimeoutDialog();
        mDialog.showTimeoutDialog(getActivity().getSupportFragmentManager(), this);

    }

    @Override
    public void updateFlashView(int imageReourceId) {
        mFlashBtn.setImageResource(imageReourceId);
    }

    @Override
    public void openTorch() {
        // Sets the app-wide flag but, unlike onTorchOpened, leaves the button icon unchanged.
        if (mScan != null) {
            mScan.openTorch();
            OfoApp.setGlobalLightStatus(true);
        }
    }

    @Override
    public void showCarViewDialog(BaseResponse response) {
        // Does nothing for a null response or null values; otherwise the values are cast to an
        // unlock result.
        if (response == null || response.getValues() == null)
            return;
        StatisticEvent.trackView(R.string._view_ipbike_view_00004, "notservice");
        Response.UnlockResult result = (Response.UnlockResult) response.getValues();
        // The dialog is built from the first response that reaches here and reused afterwards.
        if (mCarActivityDialog == null)
            mCarActivityDialog = CarActivityDialog.newInstance(result.info);
        mCarActivityDialog.setAttachedFragment(this);
        mCarActivityDialog.setDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogFragment fragment) {
                // Dismissal restarts scanning through reScan, which only needs a scan view to
                // exist.
                reScan();
            }
        });
        mCarActivityDialog.showCarActivityDialog(getFragmentManager(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Dismissing is allowed to lose state, so a tap after the activity saved its state
                // does not throw.
                if (getActivity() != null) {
                    StatisticEvent.trackClick(R.string._click_ipbike_click_00004, "wozhidaole");
                    mCarActivityDialog.dismissAllowingStateLoss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        }, null);
    }

    @Override
    public void showChangeOtherBike(BaseResponse response, OnDismissListener listenr) {

    }

    @Override
    public void hideNotRelateWithFoodCardsView() {
        hideAboutFoodCardsView();
    }

    @Override
    public void showScanCarQRCodeTips() {
        // Restores the vehicle QR tip that hideAboutFoodCardsView replaces.
        mScan.setScanTipText(getString(R.string.scan_tip));
    }

    @Override
    public void showPreCheckDialog(List<ActivityDialogPage> activityDialogPages) {//活动弹框
        // Scanning stops before the activity dialog appears and restarts through startScan when it
        // is dismissed; this dialog uses the child fragment manager, unlike the others.
        stopScanQrCode();
        ActivityDialog dialog = ActivityDialog.newInstance(activityDialogPages);
        dialog.show(getChildFragmentManager(), ActivityDialog.class.getName());
        dialog.setDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogFragment fragment) {
                startScan();
            }
        });
    }

    @Override
    public void stopScanQrCode() {
        // Counterpart of startScan: detaching the callback keeps late decode results from reaching
        // the presenter.
        if (mScan != null) {
            mScan.stopScan();
            mScan.setScanCallback(null);
        }
    }

    @Override
    public void goToJustBegunFragment(UnfinishedInfoV2 unfinishedInfoV2) {
        // The loading dialog is closed before each hand-off so it does not remain over the next
        // page.
        dismissLoadingDialog();
        // Marks the Bluetooth case so that returning to this fragment does not restart scanning.
        if (LockUtils.hasUnlockTypeTwoOrThree(unfinishedInfoV2)) {
            isShowBLEDialog = true;
        }

        mInteractiveListener.goToJustBegunFragment(unfinishedInfoV2);
    }

    @Override
    public void goToTouringFragment(UnfinishedInfoV2 unfinishedInfoV2) {
        dismissLoadingDialog();
        mInteractiveListener.goToTouringFragment(unfinishedInfoV2);
    }

    @Override
    public void goToPayFragment(UnfinishedInfoV2 unfinishedInfoV2) {
        dismissLoadingDialog();
        mInteractiveListener.goToPayFragment(unfinishedInfoV2);
    }

    @Override
    public void showPageByJourneyStatus(JourneyConstants.JourneyStatus journeyStatus, UnfinishedInfoV2 unfinishedInfoV2) {
        dismissLoadingDialog();
        mInteractiveListener.showPageByJourneyStatus(journeyStatus, unfinishedInfoV2);
    }

    private void changeFlashStatus(boolean openLight) {
        // Does nothing until the scan view exists, which keeps toggleTorch from dereferencing a
        // null mScan.
        if (mScan != null) {
            toggleTorch(openLight);
        }
    }

    private void toggleTorch(boolean openLight) {
        // The app-wide flag is updated right after each torch call so other screens and toggles
        // read the same state.
        if (openLight) {
            mScan.openTorch();
            OfoApp.setGlobalLightStatus(true);
        } else {
            mScan.closeTorch();
            OfoApp.setGlobalLightStatus(false);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, MultiScanFragment.this);
        switch (v.getId()) {
            case R.id.scan_flash_light:
                // The tracked event reflects the state before the toggle: a torch that was on logs
                // TurnOffTorch.
                boolean isTorchOpen = OfoApp.getGlobalLightStatus();
                changeFlashStatus(!isTorchOpen);
                if (isTorchOpen) {
                    StatisticEvent.trackClick(R.string._event_scan_plate_click, "TurnOffTorch");
                } else {
                    StatisticEvent.trackClick(R.string._event_scan_plate_click, "Torch");
                }
                break;
            case R.id.scan_manually:
                // 从扫描界面跳转,并且打开了闪光灯
                boolean flashlightOnFlag = OfoApp.getGlobalLightStatus();
                // The flag was read before it is cleared below, so the manual input page learns
                // whether the torch was on.
                if (mScan != null) {
                    //退出前先关闭闪光灯和扫描动画
                    mScan.stopScan();
                    mScan.stop();
                    // Dropping the reference makes the next granted permission check build a new
                    // scan view.
                    mScan = null;
                    if (OfoApp.getGlobalLightStatus()) {
                        OfoApp.setGlobalLightStatus(false);
                    }
                }
                // Called without a null check, so the hosting activity must implement
                // CaptureInteractListener.
                mInteractiveListener.showManualInputFragment(flashlightOnFlag);
                StatisticEvent.trackClick(R.string._event_scan_plate_click, "Typing");
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Subscribe
    public void onRescanListener(RescanEvent event) {
        isRescan = true;
        // Scanning restarts only when the event asks for a rescan and a scan view exists.
        if (event.getRescan() && isRescan && mScan != null) {
            mScan.start();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unregister happens here, when the view is torn down, as register happens in
        // onCreateView.
        EventBus.getDefault().unregister(this);
        // A config reload is requested each time the view is torn down, after the event bus
        // unregistration.
        ConfigRepository.getInstance().loadConfig();
    }
}
