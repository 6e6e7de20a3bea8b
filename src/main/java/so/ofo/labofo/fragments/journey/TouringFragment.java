/*
 * Runs the in-ride screen for an unfinished order: the ride timer, the bike number and unlock
 * password, ads, flashlight and voice controls, and the repair and end-trip buttons. newInstance
 * puts the order in the arguments. onViewCreated binds the views, builds a TouringPresenter,
 * registers with BLEModule and a Bluetooth state receiver, then starts the presenter, which drives
 * the screen through the TouringContract.View methods. Bluetooth results arrive in update():
 * earlier codes cache signal strength and lock info, and the lock-closed code either opens the
 * pile scan page or submits those cached values. onDestroyView undoes both registrations.
 */
package so.ofo.labofo.fragments.journey;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.TimeUtils;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.widget.blurdialog.LoadingDialog;
import com.zenvevel.route.OfoRouter;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.ResultBean;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.constants.ResourceAB;
import so.ofo.labofo.contract.journey.TouringContract;
import so.ofo.labofo.fragments.SupportRepairFragment;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.presenters.TouringPresenter;
import so.ofo.labofo.presenters.unlock.UnlockLog;
import so.ofo.labofo.repository.impl.ConfigRepository;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.RiddingAdUtils;
import so.ofo.labofo.utils.dialog.CloseManuallyDialog;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.inner.OrderUtils;
import so.ofo.labofo.utils.inner.PilesUtils;
import so.ofo.labofo.views.ride.RidingBlueBarView;
import so.ofo.labofo.views.widget.UnLockAdsLinearLayout;

@NBSInstrumented
public class TouringFragment extends SupportRepairFragment implements View.OnClickListener,Observer, TouringContract.View {

    /**
     * Key under which the order is handed to the end-order page opened from onClick.
     */
    public static final String EXTRA_UNFINISHED_ORDER_WEB = "EXTRA_UNFINISHED_ORDER_WEB";

    /**
     * Ties the end-order navigation in onClick to its handling in onActivityResult.
     */
    public static final int REQUEST_CODE_FORCE_CLOSE_ORDER = 35;

    private UnfinishedInfoV2 info;
    private TextView mOrderTime;
    private AlertDialog mAlertDialog;
    private TextView mAbtestEndOrder;
    private TextView mRepairView;
    private String mParam;
    /**
     * Static, so every instance shares it: the most recent newInstance call decides which order's
     * data all tracking events here carry.
     */
    private static UnlockLog unlockLog;

    private ImageView mIvFlashlight;
    private TouringContract.Presenter mPresenter;
    private TextView mTvBikeNumber;
    private ImageView mAdsIcon;
    private ImageView mIvVoiceSwitch;
    private UnLockAdsLinearLayout mAdsBackground;
    private RidingBlueBarView mBluebarView;
    private CloseManuallyDialog mCloseManuallyDialog;
    private LoadingDialog mLoadingDialog;
    private TextView mRiddingTimeTv;
    /**
     * Set when result code 8 arrives and never cleared here; code 11 reads it to decide whether to
     * send the extra loop-close event.
     */
    private boolean mIsBleLoopConn;
    /**
     * Last signal value parsed from result code 22; stays 0 if none arrived before the lock
     * closed.
     */
    private int mRssi;
    /**
     * Reason text from result code 9; null until that result arrives, and passed as is to
     * submitPassword.
     */
    private String mLockInfo;

    private View mUnlockPasswdView;
    private TextView mTvPassword;

    private static final String EXTRA_UNFINISHED_ORDER = "EXTRA_UNFINISHED_ORDER";
    private static final String EXTRA_IS_REPAIRED = "extra_isRepaired";

    /**
     * Arguments hold the order and flag so they survive fragment recreation. info must be non-null
     * because info.lock is read below. The static unlockLog is reset here for this order before
     * the fragment is returned.
     */
    public static TouringFragment newInstance(UnfinishedInfoV2 info, boolean isRepaired) {
        TouringFragment fragment = new TouringFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_UNFINISHED_ORDER, info);
        bundle.putBoolean(EXTRA_IS_REPAIRED, isRepaired);
        fragment.setArguments(bundle);
        if (LockUtils.isBluetoothLock(info.lock)) {
            StatisticEvent.trackView(R.string._event_bt_ride_00113, "Normal");
        }
        unlockLog = UnlockLog.getIntance();
        unlockLog.init(info);
        if (ResourceAB.shopFlagDefault){
            StatisticEvent.trackView(R.string.biking_page,"page_load");
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticEvent.trackActive(R.string._vehicleflow_riding_view_00385,"riding");
        // One loading dialog per fragment, reused by showLoadingDialog and dismissLoadingDialog.
        mLoadingDialog = LoadingDialog.newInstance();
        mLoadingDialog.setAttachedFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_touring, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIvFlashlight = ((ImageView) view.findViewById(R.id.iv_flashlight));
        // Restores the flashlight's selected state from the app-wide light status rather than
        // starting off.
        mIvFlashlight.setSelected(OfoApp.getGlobalLightStatus());
        mIvFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTorch(mIvFlashlight);
            }
        });

        mIvVoiceSwitch = ((ImageView) view.findViewById(R.id.iv_voice));

        mUnlockPasswdView = view.findViewById(R.id.unlock_password_view);
        mTvPassword = ((TextView) mUnlockPasswdView.findViewById(R.id.tv_password));
        mTvBikeNumber = (TextView) mUnlockPasswdView.findViewById(R.id.tv_bike_number);
        mOrderTime = ((TextView) view.findViewById(R.id.order_time_tv));
        mAbtestEndOrder = (TextView) view.findViewById(R.id.tv_end_touring_btn);
        mRepairView = ((TextView) view.findViewById(R.id.tv_touring_repairs));
        mCloseManuallyDialog = CloseManuallyDialog.newInstance();

        mAdsBackground = (UnLockAdsLinearLayout) view.findViewById(R.id.ads_background_layout);
        mAdsIcon = (ImageView) view.findViewById(R.id.ads_icon);
        mRiddingTimeTv = (TextView) view.findViewById(R.id.using_time_tv);
        mBluebarView = (RidingBlueBarView) view.findViewById(R.id.riding_bluebar);

        // The ad icon stays hidden until showAds supplies an image.
        mAdsIcon.setVisibility(View.GONE);

        mAbtestEndOrder.setOnClickListener(this);
        // This listener takes the place of the fragment-level one for the repair view, so repair
        // clicks take this path.
        mRepairView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTrackSend.send(new EventTrack.Builder().
                    setClassify("riding").setPage("RidingPage").
                    setInfo(unlockLog).setType(EventTrack.EventType.CLICK).
                    setName("Repair").build());
                handleRepairButtonClick("2");
            }
        });

        Typeface showTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "touring_time.ttf");
        mOrderTime.setTypeface(showTypeFace);

        // info and the repaired flag must be read before the presenter is built, because the
        // presenter receives info.
        info = (UnfinishedInfoV2) getArguments().getSerializable(EXTRA_UNFINISHED_ORDER);
        repairSuccessful = getArguments().getBoolean(EXTRA_IS_REPAIRED);
        setPresenter(new TouringPresenter(this, JourneyRepository.getInstance(), info));

        // Bluetooth LE APIs exist from API 18, so on older devices update() never receives results
        // and lock closing is handled only through the buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            BLEModule.getInstance(OfoApp.getAppContext()).register(this);
        }

        // Registered on the host activity; onDestroyView must unregister it, or the activity keeps
        // a receiver that calls a dead presenter.
        getActivity().registerReceiver(mBlueToothStateReceiver,makeFilter());
        // Started only after all views, info and registrations are in place, so any view callbacks
        // it makes find them set.
        mPresenter.start();
        mBluebarView.refresh(info.ordernum);
        mPresenter.onPasswordClick(mIvVoiceSwitch);


        // Voice switch stays disabled while the inherited listener reports video playback;
        // playComplete turns it back on.
        if (mInteractiveListener != null && mInteractiveListener.isVideoPlaying()) {
            mIvVoiceSwitch.setEnabled(false);
        }

        // Only when the shop flag is on and a non-empty pile return text is configured does the
        // end button take that text.
        if (ResourceAB.shopFlagDefault&&!TextUtils.isEmpty(ConfigRepository.getInstance().getPileReturnButton())){
            showEndTextByLockType(ConfigRepository.getInstance().getPileReturnButton());
        }
    }

    @Override
    public void playComplete() {
        if (mIvVoiceSwitch != null) {
            mIvVoiceSwitch.setEnabled(true);
        }
    }

    @Override
    public void showPasswordView(String password) {
        // The shown text is read from info.pwd; the password parameter is not used.
        mUnlockPasswdView.setVisibility(View.VISIBLE);
        mTvPassword.setText(info.pwd);
    }

    @Override
    public void hidePasswordView() {
        mUnlockPasswdView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The blue bar is refreshed on each resume as well as at view creation, so it reflects
        // changes made while the screen was away.
        mBluebarView.refresh(info.ordernum);
    }

    @Override
    public void showBikeNumber(String number) {
        mTvBikeNumber.setText(getString(R.string.car_number_text, number));
    }

    @Override
    public void showAds(Bitmap background, Bitmap icon, AdDetail adDetail) {
        mAdsIcon.setVisibility(View.VISIBLE);
        mAdsIcon.setImageBitmap(icon);
        mAdsBackground.setAdsBackground(background);
        if (adDetail != null && !TextUtils.isEmpty(adDetail.targetUrl)) {
            RiddingAdUtils.startPulseAnimation(mAdsIcon);
            mAdsIcon.setOnClickListener(new AdOnClickListener(adDetail, (BaseActivity) getActivity()));
        }
    }

    @Override
    public void showVoice(StateListDrawable drawable) {
        mIvVoiceSwitch.setImageDrawable(drawable);
    }

    @Override
    public void showTextColor(String backColor, String textColor, String mBikeNumberColor, String mRiddingTimeColor) {
        // Color.parseColor throws on an invalid string, and the catch stops styling at that point.
        // For example, a bad textColor leaves the bike number recoloured but the repair, end,
        // timer and password views and the backgrounds unchanged.
        try{
            mTvBikeNumber.setTextColor(Color.parseColor(mBikeNumberColor));
            mRepairView.setTextColor(Color.parseColor(textColor));
            mAbtestEndOrder.setTextColor(Color.parseColor(textColor));
            mRiddingTimeTv.setTextColor(Color.parseColor(mRiddingTimeColor));
            mOrderTime.setTextColor(Color.parseColor(mBikeNumberColor));
            mTvPassword.setTextColor(Color.parseColor(mBikeNumberColor));
            mRepairView.setBackground(RiddingAdUtils.createGradientDrawable(getActivity(), 0.5f,
                48,textColor,backColor));
            mAbtestEndOrder.setBackground(RiddingAdUtils.createGradientDrawable(getActivity(), 0.5f,
                48,textColor,backColor));
            mTvPassword.setBackground(null);
            // Same drawable helper as the buttons, but with 0.0f in place of 0.5f.
            mBluebarView.setBlueBarBackground(RiddingAdUtils.createGradientDrawable(getActivity(), 0.0f,
                48,textColor,backColor));
            mBluebarView.setMessageTextColor(Color.parseColor(mBikeNumberColor));
        }catch (Throwable throwable){
            LogUtil.error("unlock success showTextColor error %s",throwable);
        }
    }

    @Override
    public void showLight(StateListDrawable drawable) {
        mIvFlashlight.setImageDrawable(drawable);
    }

    @Override
    public void showBlueBarImage(String bluebarString) {
        mBluebarView.setBluebarImage(bluebarString);
    }

    @Override
    protected void updateRepairButtonText(boolean isRepaired) {
        mRepairView.setText(isRepaired ? R.string.repair_in_progress : R.string.bad_bike_repair);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTrackSend.send(new EventTrack.Builder().setClassify("riding").setPage("RidingPage").
                setName("LockScreen")
                .setInfo(unlockLog).setType(EventTrack.EventType.ACTIVE).build());
    }

    @Override
    public void onDestroyView() {
        mPresenter.refreshDisplay();
        super.onDestroyView();
        // getActivity can be null here; unregistering is then skipped.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mBlueToothStateReceiver);
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        // Same API check as registration, so unregister only runs where register did.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            BLEModule.getInstance(OfoApp.getAppContext()).unregister(this);
        }
    }

    @Override
    public void setPresenter(TouringContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Rx streams composed with this stop at DESTROY_VIEW, the same point where the receivers
        // are released.
        return this.<T>bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public FragmentActivity activity() {
        return getActivity();
    }

    @Override
    public void endOrderDialog() {
        AlertDialog.Builder builder = null;
        // Any failure while building or styling, such as a null activity after detach, is reported
        // as non-fatal instead of crashing.
        try {
            builder = new AlertDialog.Builder(getActivity());
            mAlertDialog = builder.create();
            mAlertDialog.setTitle(R.string.is_has_close_lock);
            mAlertDialog.setMessage(getActivity().getResources().getString(R.string.is_has_close_lock_desc));
            mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getActivity().getResources().getString(R.string.un_close_lock),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getActivity().getResources().getString(R.string.yes_end_trip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Guards against a confirm click arriving after the fragment has left its
                        // activity.
                        if (TouringFragment.this.getActivity() != null) {
                            mPresenter.onStart();
                            // The manual end has already been requested, so a tracking failure here cannot
                            // stop the order ending.
                            try {
                                if (LockUtils.isQibeiLock(info.lock.type)) {
                                    StatisticEvent.trackView(R.string._view_event_unlock_qibei_show_pay, "FrHelp");
                                }
                                if (LockUtils.isBluetoothLock(info.lock)) {
                                    StatisticEvent.trackActive(R.string._event_bt_ride_00114, "Fail");
                                    StatisticEvent.trackView(R.string._view_event_vehicleflow_view_00267, "closetrip");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            // AlertDialog creates its buttons only when shown, so getButton must come after show()
            // or it returns null.
            mAlertDialog.show();
            Button button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(getActivity().getResources().getColor(R.color.alert_gray));
            button.setTextColor(getActivity().getResources().getColor(R.color.alert_green));
        } catch (Exception e) {
            NonFatalException.report(e);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Skips showing when detached, since the fragment manager would then not be usable.
        if (!isDetached()) {
            mLoadingDialog.showLoading(getFragmentManager(), getString(R.string.apicycle_wait_xhr));
            mLoadingDialog.whetherShowWhiteBackground(true);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void updateDisplayedNumbers(CharSequence numbers) {
        mOrderTime.setText(numbers);
    }

    @Override
    public void showEndTextByLockType(String endTxt) {
        mAbtestEndOrder.setText(endTxt);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_touring_repairs:
                handleRepairButtonClick("2");
                EventTrackSend.send(new EventTrack.Builder().
                    setClassify("riding").setPage("RidingPage").
                    setName("Repair")
                    .setInfo(unlockLog).setType(EventTrack.EventType.CLICK).build());
                break;
            case R.id.tv_end_touring_btn:
                // Shop-flag path opens the pile scan page with lockStatus 0 (lock not yet closed).
                // The Bluetooth close path uses 1.
                if (ResourceAB.shopFlagDefault){
                    String lockType = mPresenter.getLockType();
                    StatisticEvent.trackClick(R.string.biking_page,"confirm_to_park");
                    OfoRouter.getInstance().route("ark-pile-web")
                        .withString("url", PilesUtils.buildScanUrl(0, lockType))
                        .withString("scan_type", "1")
                        .withInt("lockStatus", 0)
                        .navigate();
                }else {
                    // Without order info the end button does nothing on the non-shop path.
                    if (info != null) {
                        // The end-order page is opened for a result, which returns through
                        // onActivityResult with REQUEST_CODE_FORCE_CLOSE_ORDER.
                        String url = Static.getOrderUrl(
                            PandoraModule.getContext().getString(R.string.url_end_tour_tip, "finish"));
                        OfoRouter.getInstance()
                            .route("end-order")
                            .withSerializable(EXTRA_UNFINISHED_ORDER_WEB, info)
                            .withString("url", url)
                            .navigate(this, REQUEST_CODE_FORCE_CLOSE_ORDER);
                    }
                }
                break;

            default:
                break;
        }
    }

    private boolean isGsmLock() {
        // A missing order counts as not a GSM lock.
        return info != null ? LockUtils.isGsmLock(info.lock) : false;
    }

    @Override
    public void showToast(String str) {
        WindowUtils.showToast(str);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Assumes every notification from BLEModule carries a ResultBean; any other arg would
        // throw ClassCastException here.
        ResultBean rb = (ResultBean) arg;
        responseTuringBtStatus(rb);

    }

    /**
     * Expected order of results: 22 with "-70" sets mRssi to -70, 9 stores the lock reason, and 11
     * then submits (-70, reason). Code 8 only flags a loop connection for extra tracking. Unlisted
     * codes are ignored.
     */
    private void responseTuringBtStatus(ResultBean rb) {
        switch (rb.getResult()){
            case 8:
                mIsBleLoopConn = true;

                UnlockLog unlockLoopSuccess = UnlockLog.getIntance("BLEloopsuccess");
                unlockLoopSuccess.init(info);
                StatisticEvent.trackActive(
                    R.string._vehicleflow_unlocking_BLEloopsuccess_active_00431,unlockLoopSuccess.toString());
                break;

            case 9:
                mLockInfo = rb.getReason();
                break;

            case 11:
                EventTrackSend.send(new EventTrack.Builder().
                    setClassify("riding").setPage("EndOrder").
                    setName("BLEEndOrder")
                    .setInfo(unlockLog).setType(EventTrack.EventType.ACTIVE).build());
                StatisticEvent.trackActive(R.string._event_bt_lock_time, TimeUtils.getCurrentDateTime());
                // Assumes LocationCache already holds a position; a null position would throw
                // before the order is submitted.
                StatisticEvent.trackActive(R.string._event_bt_location,
                    LocationCache.getInstance().getPosition().getLongitude() + "," + LocationCache.getInstance().getPosition().getLatitude());
                //log
                StatisticEvent.trackActive(
                    R.string._vehicleflow_unlocking_BLElockclose_active_00429,UnlockLog.getIntance("BLElockclose").toString());
                if (mIsBleLoopConn) {
                    UnlockLog unlockLoopClose = UnlockLog.getIntance("BLEloopclose");
                    unlockLoopClose.init(info);
                    StatisticEvent.trackActive(
                        R.string._vehicleflow_unlocking_BLElooplockclose_active_00433,
                        unlockLoopClose.toString());
                }
                if (ResourceAB.shopFlagDefault){
                    StatisticEvent.trackActive(R.string.biking_page,"confirm_bluetooth");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        // The BLE link is dropped before leaving for the pile scan page; this uses
                        // the activity, which must still be attached.
                        BLEModule.getInstance(getActivity()).disconnect();
                    }

                    String lockType = mPresenter.getLockType();
                    OfoRouter.getInstance().route("ark-pile-web")
                        .withString("url", PilesUtils.buildScanUrl(1, lockType))
                        .withString("scan_type", "1")
                        .withInt("lockStatus", 1)
                        .navigate();
                    // Returning here means the shop-flag path never calls submitPassword; the pile
                    // page takes over ending the order.
                    return;
                }
                mPresenter.submitPassword(mRssi, mLockInfo);
                break;
            case 22:
                try {
                    // A non-numeric reason keeps the previous mRssi and only logs.
                    mRssi = Integer.valueOf(rb.getReason());
                }catch (NumberFormatException nfe){
                    LogUtil.error("Rssi format exception",nfe.toString());
                }
                break;
            default:
        }

    }

    /**
     * 监听蓝牙状态改变
     */
    private BroadcastReceiver mBlueToothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are dropped before the switch, since switching on a
            // null string would throw.
            if (intent == null || intent.getAction() == null)return;
            switch (intent.getAction()){
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state extra reads as 0 and is ignored; only the switch to STATE_ON
                    // has an effect.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0)){
                        case BluetoothAdapter.STATE_ON:
                            LogUtil.debug("bluetooth state:", BluetoothAdapter.STATE_ON);
                            // Turning Bluetooth back on makes the presenter show the password view
                            // again.
                            mPresenter.setPasswordVisible(true);
                            break;
                    }
            }
        }
    };

    /**
     * 蓝牙广播过滤器
     */
    private IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the end-order page is handled; a cancel leaves the ride
        // screen as it is.
        if (requestCode == REQUEST_CODE_FORCE_CLOSE_ORDER &&
            resultCode == Activity.RESULT_OK) {
            UnfinishedInfoV2 unfinishedInfo = null;
            if (data != null) {
                unfinishedInfo = (UnfinishedInfoV2) data.getSerializableExtra("EXTRA_UN_FINISH_INFO");
            }

            // The repository is updated even when no order came back, so it can hold null
            // afterwards.
            JourneyRepository.getInstance().setUnfinishedInfo(unfinishedInfo);
            // With no order or no finish URL, the next page comes from the resolved journey
            // status. With a URL, the screen switches to ABOUT_BEGIN and the repair-finished page
            // opens on top.
            if (unfinishedInfo == null || TextUtils.isEmpty(unfinishedInfo.rideFinishUrl)) {
                showPageByJourneyStatus(OrderUtils.resolveJourneyStatus(unfinishedInfo), unfinishedInfo);
            } else {
                showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, unfinishedInfo);
                OfoRouter.getInstance().route("ride-repair-finished")
                    .withString("url", unfinishedInfo.rideFinishUrl)
                    .withString("router_order_num",
                        unfinishedInfo.ordernum)
                    .navigate();
            }
        }
    }

    @Override
    public int getHeight() {
        // Returns 0 before onViewCreated has bound the ad layout.
        return mAdsBackground == null ? 0 : mAdsBackground.getHeight();
    }

    /**
     * Holds the activity through a WeakReference so a pending click never keeps it alive; once the
     * activity is collected, clicks do nothing.
     */
    @NBSInstrumented
    class AdOnClickListener implements View.OnClickListener {
        private AdDetail adDetail;
        private WeakReference<BaseActivity> activityRef;

        public AdOnClickListener(AdDetail adDetail, BaseActivity activity) {
            this.adDetail = adDetail;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            if (activityRef != null && activityRef.get() != null) {
                PandoraModule.getInstance().getAdHandler().onAdClick(activityRef.get(), adDetail);
            }
        }
    }

}
