/*
 * Drives the home screen panel from which a ride is started: it inflates the layout, applies theme
 * drawables and binds buttons that send a guest to login or route a logged-in user to scanning,
 * manual plate entry, a rules page, the notice page or the user menu. An AboutBeginPresenter,
 * created in onViewCreated, calls back through the contract methods to set the campaign icon and
 * red dot and to queue campaign, pop-up ad and upgrade dialogs on the shared
 * MainDialogQueueManager. Opening the user menu first runs a short flip animation, and a posted
 * runnable resets every view transform 500 ms after navigating. Accelerometer readings delivered
 * to onSensorChanged move and rotate the two eye images within a clamped offset.
 */
package so.ofo.labofo.fragments.journey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvevel.commercial.utils.BusinessTrack;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.model.LoginUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.model.AppUpdateInfo;
import com.zenvevel.pandora.patch.PatchInstaller;
import com.zenvevel.pandora.queue.MainDialogQueueManager;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.upgrade.UpgradeDialog;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.android.KeyValueStorage;
import com.zenvevel.route.OfoRouter;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.constants.ResourceAB;
import so.ofo.labofo.contract.journey.AboutBeginContract;
import so.ofo.labofo.presenters.AboutBeginPresenter;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.ThemeUtils;
import so.ofo.labofo.utils.dialog.CampaignAlertDialog;
import so.ofo.labofo.utils.dialog.PopUpAdsDialog;
import so.ofo.labofo.utils.views.DragJourneyView;

/**
 * 扫码开始骑行界面
 */
public class AboutBeginFragment extends BaseJourneyFragment implements SensorEventListener, AboutBeginContract.View {

    /**
     * Accumulated tilt offsets for the eye images; being static, they persist across instances of
     * this fragment, and onSensorChanged keeps them within plus or minus mMaxOffset.
     */
    private static float mxValue = 0;
    private static  float myValue = 0;

    private DragJourneyView mRootView;
    private FrameLayout mPanelAboutBegin;
    private ImageView mCampaignRedPoint;
    private AboutBeginContract.Presenter mPresenter;
    private UpgradeDialog mUpgradeDialog;
    private ViewGroup mContainer;
    private PopUpAdsDialog mPopUpAdsDialog;

    /**
     * True when storage reports a first start-up or a version change; while true,
     * enterCampaignAlert and showPopUpAds enqueue nothing for this instance.
     */
    private boolean isFirstStartup = false;
    private ImageView mIvPersonal;
    private ImageView mIvEyeLeft;
    private ImageView mIvEyeRight;
    private ImageView mIvGlass;
    private View mBikeLineView;
    /**
     * Clamp bound in pixels for both eye offsets, read from R.dimen.dimen_9 once the view is
     * inflated.
     */
    private float mMaxOffset;
    private ImageView mConvertImg;
    private ImageView mIvGameCenter;

    public static AboutBeginFragment newInstance() {
        return new AboutBeginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContainer = container;
        // Inflated with a null parent, so layout attributes on the layout's root element are not
        // resolved against a parent here.
        View view = inflater.inflate(R.layout.fragment_about_begin, null);
        initView(view);
        mMaxOffset = getResources().getDimension(R.dimen.dimen_9);
        BusinessTrack.trackAction("ofoMainView");
        return view;
    }

    private void initView(View view) {
        mCampaignRedPoint = view.findViewById(R.id.iv_Campaign_Red_Point);
        mRootView = view.findViewById(R.id.panel_about_begin_area);
        mPanelAboutBegin = view.findViewById(R.id.panel_about_begin);
        mConvertImg = view.findViewById(R.id.convertImg);
        mIvPersonal = view.findViewById(R.id.iv_user_center);
        mIvEyeLeft = view.findViewById(R.id.iv_eye_left);
        mIvEyeRight = view.findViewById(R.id.iv_eye_right);
        mIvGlass = view.findViewById(R.id.iv_glass);
        mBikeLineView = view.findViewById(R.id.bike_view_line);

        // OnContinuousClickListener delivers clicks through onThrottledClick; a guest is tracked
        // and sent to login, while a logged-in user goes on to showScanQROrManually.
        mPanelAboutBegin.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    StatisticEvent.trackClick(R.string._event_home_page_click, "StartButton");
                    showScanQROrManually();
                } else {
                    StatisticEvent.trackClick(R.string.Visitor_click__00215, "start");
                    LoginUtils.navigateToLogin();
                }
            }
        });
        // Logged-in users get the flip animation in loadAnim, which ends by opening the user menu;
        // guests are sent to login.
        mIvPersonal.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    StatisticEvent.trackClick(R.string._event_home_page_click, "Sidebar");
                    /**
                     * 进入个人中心时增加动画的标记
                     */
                    loadAnim();

                } else {
                    StatisticEvent.trackClick(R.string.Visitor_click__00215, "MySpace");
                    LoginUtils.navigateToLogin();
                }
            }
        });
        mIvGameCenter = view.findViewById(R.id.iv_game_center);
        // Uses a plain OnClickListener, unlike the other two buttons; for logged-in users the
        // notice route is opened before the click is tracked.
        mIvGameCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    OfoRouter.getInstance().route("notice").navigate();
                    StatisticEvent.trackClick(R.string._event_home_page_click, "AdCenter");
                } else {
                    StatisticEvent.trackClick(R.string.Visitor_click__00215, "Message");
                    LoginUtils.navigateToLogin();
                }
            }
        });


        // When that theme is active, checkKumamon sets the start button background on every resume
        // instead, so the default themed drawable is applied here only otherwise.
        if (!(PatchInstaller.getInstance().hasKumamonTheme())) {
            PatchInstaller.getInstance().setThemeDrawable(this.mPanelAboutBegin, R.drawable.img_use_bike_default, "ofo_scan_btn_icon_gif");
        }

        // Each setThemeDrawable call pairs a view with a built-in drawable and a theme key string
        // that PatchInstaller uses to pick the image.
        PatchInstaller.getInstance().setThemeDrawable(this.mIvPersonal, R.drawable.icon_user_center, "ofo_personal_icon");
        PatchInstaller.getInstance().setThemeDrawable(this.mIvGameCenter, R.drawable.icon_new_game_center, "ofo_message_center_icon");
        PatchInstaller.getInstance().setThemeDrawable(this.mRootView, R.drawable.default_journey_fragment_bg, "ofo_bg_scan_icon");

        boolean versionChanged;
        boolean isFirstStartUp = KeyValueStorage.RuntimeStatus.isFirstStartUp();
        versionChanged = KeyValueStorage.RuntimeStatus.isVersionChanged(18089);
        // Either condition counts as a first start for the dialog gates in enterCampaignAlert and
        // showPopUpAds.
        isFirstStartup = isFirstStartUp || versionChanged;
    }

    /**
     * 加载添加 扫描车辆界面到 个人中心的 切换动画
     */
    private void loadAnim() {
        // Posting defers the work to the root view's message queue, so the current translations
        // are read as start values only when it runs.
        mRootView.post(new Runnable() {
            @Override
            public void run() {

                float mTransName = mRootView.getTranslationY();
                // The root slides down by dimen_135 while the start panel moves up by the same
                // amount and the convert image up by dimen_96; the panel also shrinks to half size
                // on both axes.
                ObjectAnimator m_mAnimatorTran = ObjectAnimator.ofFloat(mRootView, "translationY",
                        mTransName, getResources().getDimension(R.dimen.dimen_135));

                float mPanelTransAbout = mPanelAboutBegin.getTranslationY();
                float mConvertImgTransNum = mConvertImg.getTranslationY();
                ObjectAnimator mPaneAnimator = ObjectAnimator.ofFloat(mPanelAboutBegin, "translationY",
                        mPanelTransAbout, -getResources().getDimension(R.dimen.dimen_135));


                ObjectAnimator mConvertAnimator = ObjectAnimator.ofFloat(mConvertImg, "translationY",
                        mConvertImgTransNum, -getResources().getDimension(R.dimen.dimen_96));


                ObjectAnimator mPaneAnimatorY = ObjectAnimator.ofFloat(mPanelAboutBegin, "scaleY", 1, 0.5f);
                ObjectAnimator mPaneAnimatorX = ObjectAnimator.ofFloat(mPanelAboutBegin, "scaleX", 1, 0.5f);

                // The panel turns from facing the user to edge-on (0 to -90 degrees), then the
                // convert image turns from -270 (edge-on) to -360 (facing), so one image appears
                // to replace the other.
                ObjectAnimator mPanelAnimator = ObjectAnimator.ofFloat(mPanelAboutBegin, "rotationY", 0, -90);
                mPanelAnimator.setDuration(10);

                ObjectAnimator mConvertImageAnimator = ObjectAnimator.ofFloat(mConvertImg, "rotationY", -270, -360);
                mConvertImageAnimator.setDuration(10);
                final AnimatorSet mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(m_mAnimatorTran, mPaneAnimator, mConvertAnimator, mPaneAnimatorY, mPaneAnimatorX);
                // The first five animators start together; playSequentially then chains scaleX,
                // the panel turn and the image turn so the turns follow the shrink, and
                // setDuration(50) is applied to every child, replacing the 10 ms values.
                mAnimatorSet.playSequentially(mPaneAnimatorX, mPanelAnimator, mConvertImageAnimator);
                mAnimatorSet.setDuration(50);
                mAnimatorSet.start();

                // On end, API 21 and up opens the user menu with a shared-element transition;
                // older devices navigate plainly and post mRestoreRunnable 500 ms later, removing
                // any pending copy first so only one reset is queued.
                mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    public void onAnimationEnd(Animator animation) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            startMenuPageWithAnim();
                        } else {
                            OfoRouter.getInstance().route("user-menu").navigate(getActivity());
                            mRootView.removeCallbacks(mRestoreRunnable);
                            mRootView.postDelayed(mRestoreRunnable, 500);
                        }
                    }
                });
                // Once the panel is edge-on it is hidden and the convert image is shown in its
                // place, ready for its own turn.
                mPanelAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mConvertImg.setVisibility(View.VISIBLE);
                        mPanelAboutBegin.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * 跳转到个人中心
     */
    private void startMenuPageWithAnim() {
        // Pairs mConvertImg and mRootView with transition-name strings so the opened screen can
        // animate its views carrying the same names.
        final ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(getActivity(),
                        Pair.create((View) mConvertImg, getString(R.string.transition_journey_head)),
                        Pair.create((View) mRootView, getString(R.string.transition_journey_root)));

        OfoRouter.getInstance().route("user-menu").withOptionsCompat(options).navigate(getActivity());
        // mAnimationRunnable resets all transforms 500 ms after navigating; removing it first
        // keeps a single pending reset when the menu is opened twice quickly.
        mRootView.removeCallbacks(mAnimationRunnable);
        mRootView.postDelayed(mAnimationRunnable, 500);
    }

    @Override
    public void showScanQROrManually() {
        // Three outcomes: with scanning disabled in config, manual plate entry opens; otherwise,
        // with the shop flag set and no_remind_again false, the stop rules page opens for a
        // result; otherwise the scan window launches.
        StatisticEvent.trackView(R.string._event_scan_plate_view, "visit");
        if (!PandoraModule.getOfoConfigModule().isScanEnabled()) {
            StatisticEvent.trackView(R.string.riding_PlateNo_view_000520, "PlateNo");
            mInteractiveListener.showManualInputFragment(false);
        }else {
            if (mInteractiveListener!=null){
                if(ResourceAB.shopFlagDefault && (!PreferencesManager.getInstance().getBoolean("no_remind_again")) ){
                    StatisticEvent.trackView(R.string.HomepageClick_Pile_ofo_00010,   "StartButton_Pile");
                    // Request code 10011 is matched in onActivityResult, which launches the scan
                    // window only on RESULT_OK.
                    OfoRouter.getInstance().route("stop_rules").withString("url", Static.getOrderUrl(getResources().getString(R.string.url_stop_rules))).navigate(this, 10011);
                }else{
                    mInteractiveListener.launchScanQrWindow(false);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view methods the presenter can call, such as setDiscoverRedDot, touch fields set in
        // initView, so it is bound and started only after inflation.
        setPresenter(new AboutBeginPresenter(this));
        mPresenter.start();

        isChangeHomePageTheme();
    }

    @Override
    public void onResume() {
        super.onResume();

        checkKumamon();

        if (mInteractiveListener != null) {
            mInteractiveListener.resumeChristmasView();
        }

        // Hides the flip image whenever the fragment returns to the foreground, even if a reset
        // runnable has not yet run.
        mConvertImg.setVisibility(View.GONE);
    }

    private void checkKumamon() {
        if (PatchInstaller.getInstance().hasKumamonTheme()) {
            int showCount = OfoCommonStorage.getInstance().getInt("key_kumamon_show_count", 0);
            // Cycles through nine button drawables: the stored count modulo 9 plus 1 gives
            // suffixes 1 to 9, so a count of 10 picks kumamon_btn_2; type and package are taken
            // from kumamon_btn_1 so the lookup searches the same place.
            String kumamonBtnName = "kumamon_btn_" + (showCount % 9 + 1);
            try {
                //这里可能抛Resources$NotFoundException
                mPanelAboutBegin.setBackground(getResources()
                        .getDrawable(getResources().getIdentifier(kumamonBtnName,
                                getResources().getResourceTypeName(R.drawable.kumamon_btn_1),
                                getResources().getResourcePackageName(R.drawable.kumamon_btn_1))));
                // The counter advances only after the drawable is set; on any exception the
                // default themed drawable is applied and the count stays unchanged.
                OfoCommonStorage.getInstance().putInt("key_kumamon_show_count", showCount + 1);
            } catch (Exception ignore) {
                PatchInstaller.getInstance().setThemeDrawable(this.mPanelAboutBegin, R.drawable.img_use_bike_default, "ofo_scan_btn_icon_gif");
            }
        }
    }

    /**
     * Undoes every transform and visibility change made by loadAnim; posted after the plain
     * navigation used below API 21.
     */
    private final Runnable mRestoreRunnable = new Runnable() {
        @Override
        public void run() {
            mPanelAboutBegin.setRotationY(0.0f);
            mPanelAboutBegin.setScaleX(1.0f);
            mPanelAboutBegin.setScaleY(1.0f);
            mPanelAboutBegin.setTranslationY(0.0f);
            mRootView.setTranslationY(0.0f);
            mConvertImg.setTranslationY(0.0f);
            mConvertImg.setRotationY(0.0f);
            mConvertImg.setVisibility(View.GONE);
            mPanelAboutBegin.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Same reset as mRestoreRunnable, posted after the shared-element navigation; it also sets the
     * fragment view's alpha back to 1 when the view still exists.
     */
    private final Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            mPanelAboutBegin.setRotationY(0.0f);
            mPanelAboutBegin.setScaleX(1.0f);
            mPanelAboutBegin.setScaleY(1.0f);
            mPanelAboutBegin.setTranslationY(0.0f);
            mRootView.setTranslationY(0.0f);
            mPanelAboutBegin.setVisibility(View.VISIBLE);
            mConvertImg.setTranslationY(0.0f);
            mConvertImg.setRotationY(0.0f);
            if (getView() != null) {
                getView().setAlpha(1.0f);
            }
            mConvertImg.setVisibility(View.GONE);

        }
    };

    @Override
    public void updateCampaignBtnIcon(int mImg, String msg) {
        // Skipped while detached from the activity; msg is not used.
        if (getActivity() == null) return;
        this.mIvGameCenter.setImageResource(mImg);
    }

    @Override
    public void setPresenter(AboutBeginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Rx streams composed with this transformer complete when the view is destroyed, not when
        // the fragment is.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public Context context() {
        // Returns the host activity, so null while detached.
        return getActivity();
    }

    @Override
    public void setDiscoverRedDot(boolean isShow) {
        mCampaignRedPoint.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Shown only when not a first start, the fragment is attached and the repository reports an
     * initial load; after dismissal the presenter's onAppUpdate runs if the fragment is still
     * attached.
     */
    @Override
    public void enterCampaignAlert() {
        // 首次启动或版本变更时不弹出活动弹窗
        if (!isFirstStartup && getActivity() != null && JourneyRepository.getInstance().isInitialLoad()) {
            CampaignAlertDialog dialog = CampaignAlertDialog.newInstance();
            dialog.setAttachedFragment(this);
            dialog.setDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogFragment f) {
                    if(getActivity() != null){
                    mPresenter.onAppUpdate();
                }
                }
            });
            // Enqueued on the same MainDialogQueueManager instance as the upgrade and pop-up ad
            // dialogs; onDestroyView clears that queue.
            MainDialogQueueManager.getInstance().enqueueDialog(getChildFragmentManager(), dialog);
        }
    }

    @Override
    public void showUserImage(String imgUrl) {
    }

    @Override
    public void onMapStatusChanged() {
    }

    /**
     * Pending reset runnables are removed so none runs against a torn-down view; the presenter
     * then gets onPopUpAdsRequested, and the shared dialog queue is cleared last.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView.removeCallbacks(mRestoreRunnable);
        mRootView.removeCallbacks(mAnimationRunnable);
        mPresenter.onPopUpAdsRequested();
        if (mInteractiveListener != null) {
            mInteractiveListener.pauseChristmasView();
        }
        MainDialogQueueManager.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each reading moves the offsets by 8 times the acceleration, subtracting on x and adding
        // on y. With mMaxOffset 27 and values[0] = 2, mxValue goes 0, then -16, then -32, which is
        // clamped to -27.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mxValue -= event.values[0] * 8;
            myValue += event.values[1] * 8;

            if (mxValue > mMaxOffset) {
                mxValue = mMaxOffset;
            } else if (mxValue < -mMaxOffset) {
                mxValue = -mMaxOffset;
            }

            if (myValue > mMaxOffset) {
                myValue = mMaxOffset;
            } else if (myValue < -mMaxOffset) {
                myValue = -mMaxOffset;
            }

            // Both eyes share the same translation; the right eye's rotation is 90 degrees ahead
            // of the left's.
            mIvEyeLeft.setRotation(mxValue);
            mIvEyeLeft.setTranslationX(mxValue);
            mIvEyeLeft.setTranslationY(myValue);

            mIvEyeRight.setRotation(mxValue + 90f);
            mIvEyeRight.setTranslationX(mxValue);
            mIvEyeRight.setTranslationY(myValue);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void showUpdateDialog(AppUpdateInfo updateInfo) {
        // Created only on the first call, so later calls enqueue the same instance along with its
        // first update info.
        if (mUpgradeDialog == null) {
            mUpgradeDialog = UpgradeDialog.newInstance(updateInfo, false);
        }
        MainDialogQueueManager.getInstance().enqueueDialog(getChildFragmentManager(), mUpgradeDialog);
    }

    /**
     * Same gate as enterCampaignAlert; the ad dialog is created once, made non-cancelable and, on
     * dismiss, hands control to onAppUpdate if still attached.
     */
    @Override
    public void showPopUpAds() {
        // 首次启动或版本变更时不弹出弹窗广告
        if (!isFirstStartup && getActivity() != null && JourneyRepository.getInstance().isInitialLoad()) {
            if (mPopUpAdsDialog == null) {
                mPopUpAdsDialog = PopUpAdsDialog.newInstance();
            }
            mPopUpAdsDialog.setCancelable(false);
            mPopUpAdsDialog.setAttachedFragment(this);
            mPopUpAdsDialog.setDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogFragment f) {
                    if(getActivity() != null){
                    mPresenter.onAppUpdate();
                }
                }
            });
            MainDialogQueueManager.getInstance().enqueueDialog(getChildFragmentManager(), mPopUpAdsDialog);
        }
    }

    /**
     * Shows the bike line view only when ThemeUtils reports a theme change; called once from
     * onViewCreated.
     */
    private void isChangeHomePageTheme() {
        if (ThemeUtils.isThemeChanged()) {
            mBikeLineView.setVisibility(View.VISIBLE);
        } else {
            mBikeLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the rules page opened with 10011 in showScanQROrManually leads here; any result
        // other than RESULT_OK leaves the user on this screen.
        if (10011 == requestCode  && mInteractiveListener!=null && Activity.RESULT_OK == resultCode) {
            mInteractiveListener.launchScanQrWindow(false);
        }
    }
}
