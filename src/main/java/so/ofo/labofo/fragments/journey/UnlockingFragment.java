/*
 * Drives the screen shown while a bike is being unlocked, as the view half of an unlocking
 * contract whose presenter makes the decisions. A caller builds it with newInstance, which stores
 * the order and unlock type in the arguments. onViewCreated reads them back, builds an
 * UnlockingPresenter and calls retryUnlock on it. The presenter then calls back into the show
 * methods to play the in-progress, success or failure animation, offer the password option, or
 * apply ad images and colours. Animations share one frame, so each new one replaces the last.
 * onDestroyView stops them all and cancels the unlock on the presenter.
 */
package so.ofo.labofo.fragments.journey;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import so.ofo.bluetooth.BLEModule;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.journey.UnlockingContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.presenters.UnlockingPresenter;
import so.ofo.labofo.presenters.unlock.UnlockLog;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.BluetoothUtils;
import so.ofo.labofo.utils.RiddingAdUtils;
import so.ofo.labofo.utils.inner.OrderUtils;
import so.ofo.labofo.views.ride.RidingBlueBarView;
import so.ofo.labofo.views.widget.UnLockAdsLinearLayout;

public class UnlockingFragment extends BaseJourneyFragment implements UnlockingContract.View {

    /**
     * Argument keys shared by newInstance, which writes them, and onViewCreated, which reads them.
     */
    private static final String EXTRA_UNFINISHED_ORDER = "EXTRA_UNFINISHED_ORDER";
    private static final String EXTRA_CURRENT_UNLOCK_TYPE = "EXTRA_CURRENT_UNLOCK_TYPE";

    private Button mBtnChangeBikeView;
    private TextView mTvPwd;
    private FrameLayout mAnimView;
    private LottieAnimationView mUnlockLottieAnimationView;
    private LottieAnimationView mSuccessLottieAnimationView;
    private LottieAnimationView mFailLottieAnimationView;
    private UnlockingContract.Presenter mPresenter;
    private TextView mTvProgressView;
    private TextView mProgressSuffix;
    /**
     * Created lazily on the first startUnlockProgressAnim and reused after that, so it stays null
     * if the progress animation never ran.
     */
    private ValueAnimator mAnimator = null;
    private RidingBlueBarView mBluebarView;
    private UnLockAdsLinearLayout mAdsBackground;
    private ImageView mAdsIcon;

    /**
     * Passes -1 as the unlock type, the same value onViewCreated falls back to when the argument
     * is absent.
     */
    public static UnlockingFragment newInstance(UnfinishedInfoV2 info) {
        return newInstance(info, -1);
    }

    public static UnlockingFragment newInstance(UnfinishedInfoV2 info, int currentUnlockType) {
        UnlockingFragment unlockingFragment = new UnlockingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CURRENT_UNLOCK_TYPE, currentUnlockType);
        bundle.putSerializable(EXTRA_UNFINISHED_ORDER, info);
        unlockingFragment.setArguments(bundle);
        return unlockingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds each view once here; the show callbacks below use these fields directly, so they
        // must run only after this method.
        View view = inflater.inflate(R.layout.fragment_unlocking, container, false);
        mAnimView = (FrameLayout) view.findViewById(R.id.fl_anim_view);
        mTvProgressView = (TextView) view.findViewById(R.id.tv_unlock_progress);
        mProgressSuffix = (TextView) view.findViewById(R.id.tv_unlock_progress_suffix);
        mTvPwd = (TextView) view.findViewById(R.id.tv_pwd);
        mBtnChangeBikeView = (Button) view.findViewById(R.id.btn_change_bike);
        mAdsBackground = (UnLockAdsLinearLayout)view.findViewById(R.id.ads_background_layout);
        mAdsIcon = (ImageView)view.findViewById(R.id.ads_icon);
        // The ad icon stays hidden until showAds makes it visible.
        mAdsIcon.setVisibility(View.GONE);
        mBluebarView = (RidingBlueBarView)view.findViewById(R.id.riding_bluebar);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order must be present in the arguments; a null order would fail at setOrderNum
        // below.
        UnfinishedInfoV2 unfinishedInfo = (UnfinishedInfoV2) getArguments().getSerializable(EXTRA_UNFINISHED_ORDER);
        int currentUnlockType = getArguments().getInt(EXTRA_CURRENT_UNLOCK_TYPE, -1);
        // The presenter built here replaces any presenter passed to setPresenter earlier.
        mPresenter = new UnlockingPresenter(getContext(), this, unfinishedInfo, currentUnlockType);
        mPresenter.retryUnlock();
        mBluebarView.setOrderNum(unfinishedInfo.ordernum);
    }

    @Override
    public void showUnlockingAnim() {
        mBtnChangeBikeView.setVisibility(View.GONE);
        mTvPwd.setVisibility(View.GONE);
        mTvProgressView.setText(getString(R.string.unlocking_progress_text));
        // Replaces whatever animation the frame held with the looping in-progress one.
        mUnlockLottieAnimationView = getLottieAnimationView(mAnimView, "unlocking.json");
        mUnlockLottieAnimationView.loop(true);
        mUnlockLottieAnimationView.playAnimation();
        startUnlockProgressAnim();

        // The current Bluetooth status map goes out as the payload of the page-view event.
        HashMap<String, Object> info = BluetoothUtils.getBluetoothStatus();
        EventTrackSend.send(new EventTrack.Builder().setClassify("riding").setPage("Unlocking").setName("Unlockingpg").setInfo(info).setType(EventTrack.EventType.VIEW).build());
    }

    @Override
    public void showUnlockSuccess(final UnfinishedInfoV2 unfinishedInfo) {
        // Presenter callbacks can arrive after the fragment has left its activity, and getString
        // would then throw, so the update is skipped.
        if (getActivity() != null) {
            stopUnlockProgressAnim();
            mTvProgressView.setText(getString(R.string.unlock_success));
            mBtnChangeBikeView.setVisibility(View.GONE);
            mTvPwd.setVisibility(View.GONE);
            unlockSuccessAnim(unfinishedInfo);
        }
    }

    @Override
    public void showUnlockFail() {
        if (getActivity() != null) {
            stopUnlockProgressAnim();
            mTvProgressView.setText(getString(R.string.unlock_fail));
            mBtnChangeBikeView.setVisibility(View.VISIBLE);
            mTvPwd.setVisibility(View.GONE);
            mBtnChangeBikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Clears the saved journey before going back to the about-to-begin page, so
                    // the failed order is not resumed.
                    JourneyRepository.getInstance().saveJourney((UnfinishedInfoV2) null);
                    showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                    if (mInteractiveListener != null) {
                        mInteractiveListener.closeVideoNoAnimation();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            unlockFailedAnim();
            // Stops the video right away on failure; the click handler above also closes it
            // without animation when the user changes bike.
            if (mInteractiveListener != null) {
                mInteractiveListener.stopVideo();
            }
        }
    }

    @Override
    public void openBlueAlertPage(boolean bluetoothTurnedOfOption) {
        // The cast requires mPresenter to be an UnlockingPresenter; a presenter of another class
        // given through setPresenter would fail here.
        BlueToothOpenDialog.newInstance(bluetoothTurnedOfOption).show(getChildFragmentManager(), (UnlockingPresenter) mPresenter);
        HashMap<String, Object> info = BluetoothUtils.getBluetoothStatus();
        // Both branches send the same event and differ only in the BLENotice flag, which records
        // whether the dialog reports itself as showing.
        if(BlueToothOpenDialog.isShow()){
            info.put("BLENotice", "On");
            EventTrackSend.send(new EventTrack.Builder().setClassify("riding").setPage("ScanPlate").setName("ScanSucceed").setInfo(info).setType(EventTrack.EventType.VIEW).build());
        }else{
            info.put("BLENotice", "Off");
            EventTrackSend.send(new EventTrack.Builder().setClassify("riding").setPage("ScanPlate").setName("ScanSucceed").setInfo(info).setType(EventTrack.EventType.VIEW).build());
        }
    }

    @Override
    public void showPwdView() {
        if (getActivity() != null) {
            mTvPwd.setVisibility(View.VISIBLE);
            mBtnChangeBikeView.setVisibility(View.GONE);
            mTvPwd.setText(getString(R.string.unlock_by_password));
            mTvPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The tracked event carries the UnlockLog instance as its info before the
                    // presenter starts unlocking.
                    EventTrackSend.send(new EventTrack.Builder().setClassify("riding").setPage("Unlocking").
                            setName("TryUnlockcode").setInfo(UnlockLog.getIntance()).setType(EventTrack.EventType.CLICK).build());
                    mPresenter.startUnlock();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        }
    }

    @Override
    public void showPageByJourneyStatus(JourneyConstants.JourneyStatus journeyStatus, UnfinishedInfoV2 info) {
        // Navigation is handed to the host listener; with no listener attached the request is
        // dropped.
        if (mInteractiveListener != null) {
            mInteractiveListener.showPageByJourneyStatus(journeyStatus, info);
        }
    }

    @Override
    public void showLogoAnimator(AdDetail adDetail) {
        RiddingAdUtils.startPulseAnimation(mAdsIcon);
        // The cast requires the host activity to be a BaseActivity.
        mAdsIcon.setOnClickListener(new AdOnClickListener(adDetail, (BaseActivity) getActivity()));
    }

    @Override
    public void stopLock() {
        // JELLY_BEAN_MR2 is API level 18, where Bluetooth Low Energy support begins, so the module
        // is not touched on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BLEModule.getInstance(getActivity()).destroy();
        }
    }

    @Override
    public void setPresenter(UnlockingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void unlockSuccessAnim(final UnfinishedInfoV2 unfinishedInfo) {
        mSuccessLottieAnimationView = getLottieAnimationView(mAnimView, "unlock_success.json");
        // Navigation waits until the success animation's end callback, using the journey status
        // worked out from the unlocked order.
        mSuccessLottieAnimationView.addAnimatorListener(new OnAnimatorEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showPageByJourneyStatus(OrderUtils.resolveJourneyStatus(unfinishedInfo), unfinishedInfo);
            }
        });
        mSuccessLottieAnimationView.loop(false);
        mSuccessLottieAnimationView.playAnimation();
    }

    private void unlockFailedAnim() {
        mFailLottieAnimationView = getLottieAnimationView(mAnimView, "unlock_fail.json");
        mFailLottieAnimationView.loop(false);
        mFailLottieAnimationView.playAnimation();
    }

    private void startUnlockProgressAnim() {
        if (mAnimator == null) {
            // Each one-second cycle runs an integer from 0 to 4 and then restarts, forever, until
            // stopUnlockProgressAnim cancels it.
            mAnimator = ValueAnimator.ofInt(0, 4);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int tempValue = (int) animation.getAnimatedValue();
                    // The tag holds the dot count last drawn, stored as an Integer and read back
                    // through its string form.
                    Object suffixLengthValue = mProgressSuffix.getTag();
                    // only redraw the dots when their count changes
                    if (suffixLengthValue == null || (tempValue != Integer.valueOf(suffixLengthValue.toString()) && tempValue < 4)) {
                        String suffix = "";
                        for (int i = 0; i < tempValue; i++) {
                            suffix += ".";
                        }
                        mProgressSuffix.setText(suffix);
                        mProgressSuffix.setTag(tempValue);
                    }
                }

            });

        }
        // Calling start on the reused animator restarts it from the beginning.
        mProgressSuffix.setVisibility(View.VISIBLE);
        mAnimator.start();
    }

    private void stopUnlockProgressAnim() {
        if (mAnimator != null) {
            // The suffix is hidden only when an animator exists; if none was ever created, its
            // visibility is left as it was.
            mAnimator.cancel();
            mProgressSuffix.setVisibility(View.GONE);
        }

    }

    private synchronized LottieAnimationView getLottieAnimationView(FrameLayout animView, String fileName) {
        // Every child of the frame is removed first, so it holds only one animation view at a
        // time. Views held in the older animation fields are detached but still referenced, which
        // is why cancelAnim checks all three.
        animView.removeAllViewsInLayout();
        LottieAnimationView view = new LottieAnimationView(getActivity());
        animView.addView(view);
        view.setAnimation(fileName);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the progress loop and all Lottie animations before the views go, then asks the
        // presenter to cancel the unlock.
        stopUnlockProgressAnim();
        cancelAnim();
        if (mPresenter != null) {
            mPresenter.cancelUnlock();
        }
        super.onDestroyView();
    }

    private void cancelAnim() {
        if (mUnlockLottieAnimationView != null) {
            mUnlockLottieAnimationView.cancelAnimation();
        }
        if (mSuccessLottieAnimationView != null) {
            mSuccessLottieAnimationView.cancelAnimation();
        }
        if (mFailLottieAnimationView != null) {
            mFailLottieAnimationView.cancelAnimation();
        }
    }

    @Override
    public int getHeight() {
        // Returns 0 before onCreateView has found the ad background.
        if (mAdsBackground == null)
            return 0;
        return mAdsBackground.getHeight();
    }

    @Override
    public void showAds(Bitmap adsBackgroundBitmap, Bitmap adsIconBitmap) {
        mAdsIcon.setVisibility(View.VISIBLE);
        mAdsIcon.setImageBitmap(adsIconBitmap);
        mAdsBackground.setAdsBackground(adsBackgroundBitmap);
    }

    @Override
    public void showTextColor(String startColor, String endColor, String textColor) {
        // Color.parseColor throws on a malformed colour string. The catch logs it, and any steps
        // after the failing one are not applied, so colours may be set only in part.
        try {
            mTvProgressView.setTextColor(Color.parseColor(textColor));
            mTvPwd.setTextColor(Color.parseColor(endColor));
            mProgressSuffix.setTextColor(Color.parseColor(textColor));
            // The password button and the blue bar get gradients built from the same two colours
            // but with a different first argument, 0.5f versus 0.0f.
            mTvPwd.setBackground(RiddingAdUtils.createGradientDrawable(getActivity(), 0.5f, 24f * 2, endColor, startColor));
            mBluebarView.setBlueBarBackground(RiddingAdUtils.createGradientDrawable(getActivity(), 0.0f, 24f * 2, endColor, startColor));
            mBluebarView.setMessageTextColor(Color.parseColor(textColor));
        } catch (Throwable e) {
            LogUtil.error("unlock success showTextColor error %s", e);
        }
    }

    /**
     * Holds the ad and a weak reference to the activity so that the icon's listener does not keep
     * a finished activity alive.
     */
    @NBSInstrumented
    class AdOnClickListener implements View.OnClickListener {
        private AdDetail adDetail;
        private WeakReference<BaseActivity> activityWeakReference;

        public AdOnClickListener(AdDetail adDetail, BaseActivity activity) {
            this.adDetail = adDetail;
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // The jump to the ad detail happens only while the activity is still reachable; after
            // it is collected the click only records the trace.
            if (activityWeakReference != null && activityWeakReference.get() != null)
                PandoraModule.getInstance().getCommercialModule().jumpToAdDetail(activityWeakReference.get(), adDetail);
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @Override
    public void showBlueBarImage(String bluebarImageUrl) {
        mBluebarView.setBluebarImage(bluebarImageUrl);
    }

    /**
     * No-op adapter for Animator.AnimatorListener, so callers such as unlockSuccessAnim override
     * only the callback they need.
     */
    class OnAnimatorEnd implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
