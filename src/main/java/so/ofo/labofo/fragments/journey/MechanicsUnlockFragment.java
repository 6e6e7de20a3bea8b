/*
 * Drives the unlock screen for a mechanical lock, which shows the password digits, the bike
 * number, an ad, torch and voice buttons, and the end-trip and repair buttons. newInstance puts
 * the order in the arguments and resets the shared static UnlockLog. onCreateView reads the order
 * back and builds the presenter before initView, because initView already calls the presenter.
 * onViewCreated starts the presenter, which then fills the screen through the contract's View
 * callbacks such as showPassword, showAds and showEndOrderView. onDestroyView calls the
 * presenter's startUnlock and cancels any pending ad runnable. The end-trip flow reports back
 * through onActivityResult under REQUEST_CODE_FORCE_CLOSE_TRIP.
 */
package so.ofo.labofo.fragments.journey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.android.KeyValueStorage;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.widget.blurdialog.LoadingDialog;
import com.zenvevel.route.OfoRouter;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.lang.ref.WeakReference;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.constants.ResourceAB;
import so.ofo.labofo.contract.journey.MechanicsUnlockContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.JourneyCameraManager;
import so.ofo.labofo.presenters.MechanicsUnlockPresenter;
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

public class MechanicsUnlockFragment extends UnLockFragment implements MechanicsUnlockContract.View {

    /**
     * Assigned through setPresenter in onCreateView. initView, onViewCreated, onDestroyView and
     * isGsmLock all dereference it, so none of them may run before onCreateView.
     */
    private MechanicsUnlockContract.Presenter mPresenter;

    //mechanics need info
    public static final int REQUEST_CODE_FORCE_CLOSE_TRIP = 36;
    /**
     * The order read from the arguments in onCreateView. onResume and navigateToBleUnlock read its
     * fields directly, so the screen expects a non-null order once the view is shown.
     */
    private UnfinishedInfoV2 mInfoV2;
    /**
     * Key under which newInstance serializes the order into the arguments and onCreateView reads
     * it back, so the order survives fragment recreation.
     */
    private static final String EXTRA_UNFINISHED_ORDER = "EXTRA_UNFINISHED_ORDER";

    //for pic ads
    private UnLockAdsLinearLayout mAdsBackground;
    private ImageView mAdsIcon;
    /**
     * Created lazily by showLoadingDialog and reused after that. dismissLoadingDialog expects
     * showLoadingDialog to have run at least once.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Hint row holding the "try Bluetooth" link. initView hides it, and only showTryBleView makes
     * it visible.
     */
    private View mTryBleLayout;
    private TextView mTvBikeNumber;
    private LinearLayout mPasswordLayout;
    private ImageView mVoiceButton;
    private ImageView mFlashlightView;
    private TextView mRepairsBtn;
    private TextView mEndOrderView;
    private TextView mCanNotUnlockAndTryTv;
    private CloseManuallyDialog mCloseManuallyDialog;
    private RidingBlueBarView mBluebarView;

    /**
     * Static, so every instance shares one log. Each newInstance call replaces it and
     * re-initializes it with the latest order. Every event track here and the presenter's
     * voice-click handling receive this same object.
     */
    private static UnlockLog unlockLog;
    /**
     * Fallback gap in pixels between password boxes, used when the computed gap is not positive.
     */
    public static final int DEFAULT_MARGIN_BETWEEN_PASSWORD = 10;

    /**
     * Posts DelayRunnable. showAds schedules on it and onDestroyView removes the callback.
     */
    private Handler handler = new Handler();
    /**
     * The runnable most recently posted by showAds. It stays null when no ad with a target URL has
     * been shown.
     */
    private DelayRunnable delayRunnable;

    /**
     * Creates the fragment for one order. Besides storing the order in the arguments, it has the
     * side effect of resetting the static unlockLog for every instance.
     */
    public static MechanicsUnlockFragment newInstance(UnfinishedInfoV2 unfinishedInfoV2) {
        MechanicsUnlockFragment fragment = new MechanicsUnlockFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_UNFINISHED_ORDER, unfinishedInfoV2);
        fragment.setArguments(bundle);
        unlockLog=UnlockLog.getIntance();
        unlockLog.init(unfinishedInfoV2);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatisticEvent.trackActive(R.string._vehicleflow_unlockcode_view_00384,"unlockcode");
        View rootView = inflater.inflate(R.layout.mechanics_fragment_layout, null);
        mInfoV2 = (UnfinishedInfoV2) getArguments().getSerializable(EXTRA_UNFINISHED_ORDER);
        // 密码
        if (null != mInfoV2 && null != mInfoV2.lock && LockUtils.isLockTypeFiveEightSeventeenThirteen(mInfoV2.lock.type)) {
            StatisticEvent.trackView(R.string._view_event_vehicleflow_view_00265, "password");
        }

        mCloseManuallyDialog = CloseManuallyDialog.newInstance();
        // The presenter must exist before initView, because initView calls
        // mPresenter.handleUnlockClick on the voice button.
        setPresenter(new MechanicsUnlockPresenter(this, JourneyRepository.getInstance(), mInfoV2));
        initView(rootView);
        if (ResourceAB.shopFlagDefault) {
            StatisticEvent.trackView(R.string.unlock_page, "page_load");
        }
        return rootView;
    }

    private void initView(View rootView) {
        mAdsBackground = (UnLockAdsLinearLayout) rootView.findViewById(R.id.ads_background_layout);
        mAdsIcon = (ImageView) rootView.findViewById(R.id.ads_icon);
        // The ad icon starts hidden. showAds reveals it.
        mAdsIcon.setVisibility(View.GONE);

        mTryBleLayout = rootView.findViewById(R.id.try_ble_hint);
        mTryBleLayout.setVisibility(View.GONE);

        mTvBikeNumber = (TextView) rootView.findViewById(R.id.car_number_view);
        mPasswordLayout = (LinearLayout) rootView.findViewById(R.id.password_zone);
        mFlashlightView = (ImageView) rootView.findViewById(R.id.btn_unlock_light);
        mRepairsBtn = (TextView) rootView.findViewById(R.id.tv_report_repair);
        mCanNotUnlockAndTryTv = (TextView) rootView.findViewById(R.id.can_not_unlock_and_try_tv);

        // Looked up inside the hint layout rather than the root view. Tapping it records the tip
        // flag and switches to the unlock page.
        TextView mNavigateToBleUnlockTv = (TextView) mTryBleLayout.findViewById(R.id.tv_try_ble);
        mNavigateToBleUnlockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler here brackets its work between the trace engine's enter and
                // exit calls.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                navigateToBleUnlock();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mVoiceButton = (ImageView) rootView.findViewById(R.id.btn_voice);
        // The presenter wires its own click handling onto the voice button and receives the shared
        // log for tracking.
        mPresenter.handleUnlockClick(mVoiceButton,unlockLog);
        mEndOrderView = (TextView) rootView.findViewById(R.id.tv_end_trip);
        mFlashlightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("riding")
                        .setPage("UnlockCode")
                        .setName("Torch")
                        .setInfo(unlockLog)
                        .setType(EventTrack.EventType.CLICK)
                        .build());

                // Only flips the torch from the button. onResume re-syncs the button's selected
                // state from OfoApp.getGlobalLightStatus(), and onPause turns the flashlight off.
                toggleTorch(mFlashlightView);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mBluebarView = (RidingBlueBarView) rootView.findViewById(R.id.riding_bluebar);
    }

    /**
     * Re-enables the voice button once playback finishes. It is the counterpart of
     * onPlayVideoPrepared, which disables it.
     */
    @Override
    public void playComplete() {
        if (mVoiceButton != null) {
            mVoiceButton.setEnabled(true);
        }
    }

    /**
     * Disables the voice button while audio is prepared and playing, so a disabled button cannot
     * start another playback until playComplete.
     */
    @Override
    public void onPlayVideoPrepared() {
        if (mVoiceButton != null) {
            mVoiceButton.setEnabled(false);
        }
    }

    /**
     * The icon and background appear at once. The icon only pulses and becomes clickable 5000 ms
     * later, and only when adDetail has a non-empty targetUrl. Otherwise the icon stays visible
     * with no click listener.
     */
    @Override
    public void showAds(Bitmap background, Bitmap icon, final AdDetail adDetail) {
        mAdsIcon.setVisibility(View.VISIBLE);
        mAdsIcon.setImageBitmap(icon);
        mAdsBackground.setAdsBackground(background);

        if (adDetail != null && !TextUtils.isEmpty(adDetail.targetUrl)) {
            delayRunnable = new DelayRunnable(adDetail);
            handler.postDelayed(delayRunnable, 5000);
        }
    }

    /**
     * btnHex colours the bike number, the "can't unlock" text, the blue bar message and the
     * password digits. backgroundHex colours the repair and end-trip text, and together with
     * colorHex feeds the gradient backgrounds. Color.parseColor throws on a malformed value, so
     * the outer catch stops at the first bad colour and leaves any earlier views already
     * recoloured.
     */
    @Override
    public void showTextColor(String colorHex, String backgroundHex,String btnHex,String messageHex) {
        try {

            mTvBikeNumber.setTextColor(Color.parseColor(btnHex));
            mRepairsBtn.setTextColor(Color.parseColor(backgroundHex));
            mEndOrderView.setTextColor(Color.parseColor(backgroundHex));
            mCanNotUnlockAndTryTv.setTextColor(Color.parseColor(btnHex));
            mBluebarView.setMessageTextColor(Color.parseColor(btnHex));

            // Has its own try/catch, so a failure inside it is logged without skipping the
            // gradient backgrounds that follow.
            hidePwdBackgroundAndSetTextColor(btnHex);
            mRepairsBtn.setBackground(RiddingAdUtils.createGradientDrawable(getActivity(), 0.5f, 48.0f, backgroundHex,colorHex));
            mEndOrderView.setBackground(RiddingAdUtils.createGradientDrawable(getActivity(), 0.5f, 48.0f, backgroundHex,colorHex));
            mBluebarView.setBlueBarBackground(RiddingAdUtils.createGradientDrawable(getActivity(), 0.0f, 48.0f, backgroundHex,colorHex));
        }catch (Throwable e){
            LogUtil.error("unlock success showTextColor error %s", e);
        }
    }

    @Override
    public void showBlueBarImage(String imageUrl) {
        mBluebarView.setBluebarImage(imageUrl);
    }

    @Override
    public void hidePswBg() {
        hidePwdBackground();
    }

    /**
     * Acts only on the digit views currently present. Before showPassword has added them, it does
     * nothing.
     */
    private void hidePwdBackground() {
        for (int i = 0; i < mPasswordLayout.getChildCount(); i++) {
            mPasswordLayout.getChildAt(i).setBackground(null);
        }
    }
    /**
     * Casts each child to TextView. This holds because showPassword adds only views built by
     * getPasswordView.
     */
    private void hidePwdBackgroundAndSetTextColor(String colorHex) {
        try {
            for (int i = 0; i < mPasswordLayout.getChildCount(); i++) {
                mPasswordLayout.getChildAt(i).setBackground(null);
                ((TextView) mPasswordLayout.getChildAt(i)).setTextColor(Color.parseColor(colorHex));
            }
        }catch (Throwable e){
            LogUtil.error("unlock success showTextColor error %s", e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started only after the view exists, because the presenter's callbacks write into the
        // views bound in initView.
        mPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the order number and re-syncs the torch button on every resume, since onPause
        // switches the flashlight off.
        mBluebarView.bindOrderNum(mInfoV2.ordernum);
        mFlashlightView.setSelected(OfoApp.getGlobalLightStatus());
        // 页面停留
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("riding")
                .setPage("UnlockCode")
                .setName("UnlockCodepg")
                .setInfo(unlockLog)
                .setType(EventTrack.EventType.VIEW)
                .build());
    }

    @Override
    public void setPresenter(MechanicsUnlockContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Rx streams composed with this transformer complete when the view is destroyed, not when
        // the fragment itself is destroyed.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public FragmentActivity activity() {
        return getActivity();
    }

    @Override
    public void showTryBleView() {
        mTryBleLayout.setVisibility(View.VISIBLE);
    }

    private void navigateToBleUnlock() {
        // Stores the "hide_bluetooth_tips" flag as true before leaving the screen.
        OfoCommonStorage.getInstance().putBoolean("hide_bluetooth_tips", true);

        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("riding")
                .setPage("UnlockCode")
                .setName("TryBLE")
                .setInfo(unlockLog)
                .setType(EventTrack.EventType.CLICK)
                .build());

        // Passes 3 as the unlock mode when the lock's unlockType list contains 3, and -1
        // otherwise.
        if (LockUtils.containsInt(3, mInfoV2.lock.unlockType)) {
            mInteractiveListener.showUnlockPage(mInfoV2,false,3);
        } else{
            mInteractiveListener.showUnlockPage(mInfoV2,false,-1);
        }
    }

    /**
     * The end-trip label can change twice. A GSM flag of 1 sets cannot_end_trip, and then, when
     * shopFlagDefault is set and the config holds a pile return text, that text overrides it. The
     * later assignment wins.
     */
    @Override
    public void showEndOrderView() {
        mRepairsBtn.setVisibility(View.VISIBLE);
        mEndOrderView.setVisibility(View.VISIBLE);

        if (mInfoV2 != null && mInfoV2.isGsmLock.intValue() == 1) {
            mEndOrderView.setText(R.string.cannot_end_trip);
        }
        if (ResourceAB.shopFlagDefault && !TextUtils.isEmpty(ConfigRepository.getInstance().getPileReturnButton())) {
            mEndOrderView.setText(ConfigRepository.getInstance().getPileReturnButton());
        }
        mEndOrderView.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The throttled click can arrive after the fragment is detached. Returning early
                // avoids using a missing activity.
                if (getActivity() == null || !isAdded()) return;
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("riding")
                        .setPage("UnlockCode")
                        .setName("ManualEnd")
                        .setInfo(unlockLog)
                        .setType(EventTrack.EventType.CLICK)
                        .build());
                // In shop-flag mode the button opens the pile web page, built from the current
                // password, and returns, so the end-order page below is never reached.
                if (ResourceAB.shopFlagDefault) {
                    StatisticEvent.trackClick(R.string.unlock_page, "confirm_to_park");
                    String pwd = mPresenter.getPassword();
                    OfoRouter.getInstance().route("ark-pile-web")
                            .withString("url", PilesUtils.buildScanUrl(0, pwd))
                            .withString("scan_type", "1")
                            .withInt("lockStatus", 0)
                            .navigate();
                    return;
                }
                if (mInfoV2 == null) {
                    return;
                }
                String url_end_tour_tip = Static.getOrderUrl(PandoraModule.getContext().getString(R.string.url_end_tour_tip, "finish"));

                // Navigating with this fragment and REQUEST_CODE_FORCE_CLOSE_TRIP makes the result
                // come back to onActivityResult.
                OfoRouter.getInstance().route("end-order")
                        .withSerializable("EXTRA_UNFINISHED_ORDER_WEB", mInfoV2)
                        .withString("url", url_end_tour_tip)
                        .navigate(MechanicsUnlockFragment.this, REQUEST_CODE_FORCE_CLOSE_TRIP);
            }
        });

        mRepairsBtn.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {

                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("riding")
                        .setPage("UnlockCode")
                        .setName("Repair")
                        .setInfo(unlockLog)
                        .setType(EventTrack.EventType.CLICK)
                        .build());

                handleRepairButtonClick("1");
            }
        });
    }

    /**
     * Example on a 1080 px wide screen at density 3 with no zone padding: leftMargin is 69 px and
     * the zone is 942 px. With 150 px boxes and 4 digits, the gap is (942-600)/3 = 114. With 8
     * digits, the gap is (942-1200)/7, which is negative, so the gap becomes 10 and each box
     * (942-70)/8 = 109 px. Integer division leaves a few spare pixels at the end.
     */
    @Override
    public void showPassword(String password) {
        // TODO: 暂时将margin 写死
        int leftMargin = ScreenUtils.dpToPxInt(getContext(), 23);
        int totalPasswordZoneMaxWidth = ScreenUtils.getScreenSize(getActivity()).x - leftMargin * 2;
        // Clears the previous digits so a repeated call replaces them instead of appending.
        mPasswordLayout.removeAllViews();

        // Edits the zone's existing layout params in place to give it the same 23 dp margin on
        // both sides.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPasswordLayout.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = leftMargin;

        int passwordWidth = getResources().getDimensionPixelSize(R.dimen.unlock_password_width);
        if (!TextUtils.isEmpty(password)) {
            int passwordTextViewCount = password.length();
            totalPasswordZoneMaxWidth = totalPasswordZoneMaxWidth - mPasswordLayout.getPaddingLeft() - mPasswordLayout.getPaddingRight();


            int marginBetweenPassword =
                    (totalPasswordZoneMaxWidth - passwordWidth * passwordTextViewCount) / (passwordTextViewCount - 1);
            if (marginBetweenPassword <= 0) {
                marginBetweenPassword = DEFAULT_MARGIN_BETWEEN_PASSWORD;
                passwordWidth = (totalPasswordZoneMaxWidth - (passwordTextViewCount - 1) * DEFAULT_MARGIN_BETWEEN_PASSWORD) / passwordTextViewCount;
            }


            for (int i = 0; i < passwordTextViewCount; i++) {
                TextView textview = null;
                // The last box gets no right margin, so n boxes and n-1 gaps add up to the
                // computed width.
                if (i == (passwordTextViewCount - 1)) {
                    textview = getPasswordView(String.valueOf(password.charAt(i)), 0, passwordWidth);
                } else {
                    textview = getPasswordView(String.valueOf(password.charAt(i)), marginBetweenPassword, passwordWidth);
                }
                mPasswordLayout.addView(textview);
            }
        }
    }

    private TextView getPasswordView(String text, int marginRight, int passwordWidth) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(passwordWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "dincond_bold.otf");
        int textSize = getResources().getDimensionPixelSize(R.dimen.unlock_password_text_size);

        TextView textView = new TextView(getContext());
        textView.setTypeface(typeface);
        params.setMargins(0, 0, marginRight, 0);
        // getDimensionPixelSize already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX and is not scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.password_text_color));
        textView.setBackgroundResource(R.drawable.password_bg);
        textView.setText(text);
        textView.setLayoutParams(params);

        return textView;
    }

    @Override
    public void showBikeNumber(String bikeNumber) {
        mTvBikeNumber.setText(getString(R.string.car_number_text, bikeNumber));
    }

    @Override
    public void goAboutBegin() {
        mInteractiveListener.showAboutBeginPage();
    }

    @Override
    public void showLoadingDialog() {
        // Built and attached to this fragment only once. Later calls reuse the same dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.newInstance();
            mLoadingDialog.setAttachedFragment(this);
        }
        mLoadingDialog.showLoading(getFragmentManager(), getString(R.string.apicycle_wait_xhr));
        mLoadingDialog.whetherShowWhiteBackground(true);
    }

    @Override
    public void dismissLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void showVoice(StateListDrawable voiceBackgroundDrawable) {
        mVoiceButton.setImageDrawable(voiceBackgroundDrawable);
    }

    @Override
    public void showLight(StateListDrawable lightBackgroundDrawable) {
        mFlashlightView.setImageDrawable(lightBackgroundDrawable);
    }

    @Override
    public void showTouring(UnfinishedInfoV2 detail) {
        StatisticEvent.trackView(R.string._view_event_vehicleflow_view_00266,"manualtrip");
        // Also passes whether the current order is marked as being repaired.
        mInteractiveListener.showTouringPage(detail,isCurrentOrderRepaired());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter's startUnlock runs whenever the view is torn down. The pending ad runnable
        // is then removed so it never touches mAdsIcon after the view is gone.
        mPresenter.startUnlock();
        handler.removeCallbacks(delayRunnable);
        // Only when the configured voice state is non-zero is the voice switch logged, as "Open"
        // or "Close" according to the runtime flag.
        if (PandoraModule.getOfoConfigModule().getVoiceState() != 0) {
            if (KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled()) {
                StatisticEvent.trackView(R.string._event_voice_view, "Open");
            } else {
                StatisticEvent.trackView(R.string._event_voice_view, "Close");
            }
        }
    }

    @Override
    protected boolean isGsmLock() {
        // Returns false when the presenter has no order. Otherwise LockUtils decides from the
        // order's lock.
        if (mPresenter.getUnfinishedInfo() == null) {
            return false;
        }

        return LockUtils.isLockNotTypeOne(mPresenter.getUnfinishedInfo().lock);
    }

    @Override
    protected void showAboutBeginPage() {
        mInteractiveListener.showAboutBeginPage();
    }

    @Override
    protected void showPayBill(UnfinishedInfoV2 milesInfoV2) {
        mInteractiveListener.showPayBillPage(milesInfoV2);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("riding")
                .setPage("UnlockCode")
                .setName("LockScreen")
                .setInfo(unlockLog)
                .setType(EventTrack.EventType.ACTIVE)
                .build());
        // The flashlight is switched off on every pause. onResume only restores the button's
        // selected state from the global status.
        JourneyCameraManager.getInstance().turnOffFlashlight();
    }

    /**
     * Acts only on an OK result for the force-close request. The returned order, which may be
     * null, is saved first. A non-empty rideFinishUrl moves the journey to ABOUT_BEGIN and opens
     * the repair-finished page with that URL and the order number. Otherwise the page follows the
     * status OrderUtils resolves from the order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FORCE_CLOSE_TRIP && resultCode == Activity.RESULT_OK) {
            UnfinishedInfoV2 unfinishedInfoV2 = null;
            if (data != null) {
                unfinishedInfoV2 = (UnfinishedInfoV2) data.getSerializableExtra("EXTRA_UN_FINISH_INFO");
            }

            JourneyRepository.getInstance().saveJourney(unfinishedInfoV2);
            if (unfinishedInfoV2 != null && !TextUtils.isEmpty(unfinishedInfoV2.rideFinishUrl)) {
                showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, unfinishedInfoV2);
                OfoRouter.getInstance().route("ride-repair-finished")
                        .withString("url", unfinishedInfoV2.rideFinishUrl)
                        .withString("router_order_num", unfinishedInfoV2.ordernum)
                        .navigate();
            } else {
                showPageByJourneyStatus(OrderUtils.resolveJourneyStatus(unfinishedInfoV2), unfinishedInfoV2);
            }
        }
    }

    @Override
    protected void updateRepairButtonText(boolean isRepaired) {
        // Switches the repair button between "repair in progress" and the normal repair label.
        mRepairsBtn.setText(isRepaired ? R.string.repair_in_progress : R.string.bad_bike_repair);
    }

    /**
     * Keeps the activity only through a WeakReference, so the listener left on the ad icon does
     * not hold the activity alive. A click after the activity is gone does nothing.
     */
    @NBSInstrumented
    class AdOnClickListener implements View.OnClickListener {

        private AdDetail adDetail;

        private WeakReference<BaseActivity> activityRef;

        public AdOnClickListener(AdDetail adDetail, BaseActivity activity) {
            this.adDetail = adDetail;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if(this.activityRef == null || this.activityRef.get() == null) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            } else {
                PandoraModule.getInstance().getCommercialModule().handleAdClick(this.activityRef.get(), this.adDetail);
                NBSEventTraceEngine.onClickEventExit();
            }
        }
    }

    /**
     * Runs 5 seconds after showAds. It starts the pulse animation and only then attaches the click
     * listener. The host activity is cast to BaseActivity, and a null activity ends up as an empty
     * reference that the listener ignores.
     */
    class DelayRunnable implements Runnable{
        public DelayRunnable(AdDetail adDetail){
            this.detail = adDetail;
        }
        private AdDetail detail;

        @Override
        public void run() {
            RiddingAdUtils.startPulseAnimation(mAdsIcon);
            mAdsIcon.setOnClickListener(new AdOnClickListener(detail, (BaseActivity) getActivity()));
        }
    }

    /**
     * Reports the ad background's height, or 0 before initView has bound it.
     */
    @Override
    public int getHeight() {
        return mAdsBackground == null ? 0 : mAdsBackground.getHeight();
    }
}
