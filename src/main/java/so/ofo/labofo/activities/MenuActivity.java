/*
 * Runs a side menu that slides in over the app: it builds the header and menu-item views in
 * onCreate, then attaches a MenuPresenter that is refreshed on each onStart and reports user data
 * back through bindUser. Nearly every click, from the exit button, avatar, name row, energy hub or
 * the direct children of the item zone, funnels into onMenuItemClick, which tracks the click and
 * navigates by view id. The update indicator is refreshed on start and whenever an
 * "update_available" local broadcast arrives, and the receiver for that broadcast is registered
 * only between onStart and onStop. Dragging the root view down to dismiss, pressing back or
 * tapping exit all finish the activity.
 */
package so.ofo.labofo.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.squareup.picasso.Picasso;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.utils.PhoneNumUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.contract.MenuContract;
import so.ofo.labofo.presenters.MenuPresenter;
import so.ofo.labofo.utils.dialog.NameCheckDialog;
import so.ofo.labofo.utils.model.AppUpdater;
import so.ofo.labofo.utils.model.UserModel;
import so.ofo.labofo.utils.model.UserModelHelper;
import so.ofo.labofo.utils.views.DragJourneyView;
import so.ofo.labofo.views.widget.ItemIndicator;

@Route(path = "/main/user_menu")
public class MenuActivity extends BaseActivity implements MenuContract.View, NameCheckDialog.NameCheckCallback {

    /**
     * Its onDragDismiss callback finishes the activity, so dragging the menu down closes it.
     */
    private DragJourneyView rootView;
    /**
     * Set through setPresenter at the end of onCreate. onStart calls refresh on it, so it must
     * already be set by then.
     */
    private MenuContract.Presenter presenter;
    /**
     * Ensures the name-check dialog appears at most once per activity instance, even though
     * bindUser can run on every refresh.
     */
    private boolean nameCheckShown;

    // header
    private ImageView exitButton;
    private View creditPanel;
    private FrameLayout frameBg;

    // header bottom
    private LinearLayout headerBottomLayout;
    private ImageView avatarView;
    private TextView usernameView;
    private TextView creditScoreView;
    private TextView certifyStateView;
    private ImageView certifyIcon;
    private LinearLayout nameLayout;
    private TextView authButton;
    private TextView certifyScoreButton;

    // menu items
    private ViewGroup menuItemZone;
    private ItemIndicator updateIndicator;
    private ItemIndicator joinShareIndicator;
    private TextView totalEnergyView;
    private ItemIndicator energyHubIndicator;
    private TextView cashBalanceView;

    /**
     * Registered in onStart and unregistered in onStop. On each broadcast it re-reads the update
     * state and starts another update check.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            refreshPanel();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_fragment_layout);
        rootView = (DragJourneyView) findViewById(R.id.root_view);
        // 100 dp, converted to pixels for this screen, is passed as the minimum drag-down
        // distance.
        rootView.setMinDrugDownDistance(ScreenUtils.dpToPxInt(this, 100.0F));
        rootView.setOnDragListener(new DragJourneyView.OnDragListener() {
            @Override
            public void onDragDown() {

            }

            @Override
            public void onDragDismiss() {
                finish();
            }
        });
        // The views are looked up before the presenter is created, so the fields are already set
        // when presenter callbacks such as bindUser use them.
        setupStatusBar();
        initHeader();
        initMenuItems();
        setPresenter(new MenuPresenter(this));

        // 进入个人中心侧拉栏
        StatisticEvent.trackView(R.string._event_broad_side_view, "Show");
    }

    private void setupStatusBar() {
        // From LOLLIPOP on, the layout extends under a transparent status bar, so the header
        // background shows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initHeader() {
        // header
        exitButton = (ImageView) findViewById(R.id.exit_button);
        frameBg = (FrameLayout) findViewById(R.id.frame_bg);

        // The exit button's entrance animation runs only on LOLLIPOP and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animateExitButton();
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each click listener wraps its body in the trace engine's enter and exit calls.
                // The work itself is done by onMenuItemClick, keyed by view id.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onMenuItemClick(v.getId());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // header bottom
        final View menuHeader = findViewById(R.id.menu_header);
        headerBottomLayout = (LinearLayout) menuHeader.findViewById(R.id.ll_header_bottom);
        nameLayout = (LinearLayout) menuHeader.findViewById(R.id.ll_name);

        // Hidden until the layout animation starts. The listener in animateMenuItems makes it
        // visible again at that moment.
        headerBottomLayout.setVisibility(View.GONE);
        animateMenuItems(headerBottomLayout);

        animateFrameBg();

        avatarView = (ImageView) menuHeader.findViewById(R.id.menu_avatar_view);
        usernameView = (TextView) menuHeader.findViewById(R.id.usernameTextView);
        creditScoreView = (TextView) menuHeader.findViewById(R.id.credit_score_view);
        certifyStateView = (TextView) menuHeader.findViewById(R.id.certify_state_view);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onMenuItemClick(v.getId());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Passes the avatar's id rather than its own, so tapping the name does exactly
                // what tapping the avatar does: track "Photo" and open the profile.
                onMenuItemClick(R.id.menu_avatar_view);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        certifyIcon = (ImageView) menuHeader.findViewById(R.id.certify_icon);
        authButton = (TextView) findViewById(R.id.tv_go_to_auth);

        creditPanel = findViewById(R.id.panel_credit_area);
        certifyScoreButton = (TextView) findViewById(R.id.tv_certify_score_btn);
    }

    private void animateFrameBg() {
        // Posted so the view has been measured. It slides down from one full height above its
        // resting offset to that offset in 200 ms; for example, with height 300 and translation 0
        // it moves from -300 to 0.
        frameBg.post(new Runnable() {
            @Override
            public void run() {
                final float translationY = frameBg.getTranslationY();
                final ObjectAnimator frameBgAnimator = ObjectAnimator.ofFloat(frameBg,
                        "translationY", translationY - frameBg.getHeight(), translationY);
                frameBgAnimator.setDuration(200);
                frameBgAnimator.start();
            }
        });
    }

    private void animateExitButton() {
        // After 200 ms, the button spins 360 degrees, slides in from 60 px right of its resting
        // offset and grows from 0.8 to full scale, all at once over 300 ms.
        exitButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                final float translationX = exitButton.getTranslationX();

                final ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(exitButton, "rotation", 0f, 360f);
                final ObjectAnimator translationAnim = ObjectAnimator.ofFloat(exitButton, "translationX",
                        translationX + 60, translationX);
                final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(exitButton, "scaleY", 0.8f, 1f);
                final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(exitButton, "scaleX", 0.8f, 1f);

                final AnimatorSet animatorSet = new AnimatorSet();

                animatorSet.play(rotationAnim).with(translationAnim).with(scaleYAnim).with(scaleXAnim);
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        }, 200);
    }

    private void initMenuItems() {
        // menu items
        menuItemZone = (ViewGroup) findViewById(R.id.menu_item_zone);
        // The item zone and the header bottom share the same delayed layout-animation setup.
        animateMenuItems(menuItemZone);

        updateIndicator = (ItemIndicator) findViewById(R.id.nav_update);

        energyHubIndicator = (ItemIndicator) findViewById(R.id.nav_energy_hub);
        totalEnergyView = (TextView) findViewById(R.id.tv_total_energy);

        // Must run after the indicator and the energy text view are looked up, because it writes
        // to both.
        updateEnergyHub();

        cashBalanceView = (TextView) findViewById(R.id.cash_balance);

        // The rescue and adopt items are shown only when their feature flags in UserModelHelper
        // are on.
        findViewById(R.id.item_rescue).setVisibility(UserModelHelper.isRescueEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.nav_adopt_bicycle).setVisibility(UserModelHelper.isAdoptEnabled() ? View.VISIBLE : View.GONE);
        joinShareIndicator = (ItemIndicator) findViewById(R.id.join_share);

        // Every direct child gets a listener that passes its own id. Children whose id has no case
        // in onMenuItemClick do nothing when clicked.
        for (int i = 0; i < menuItemZone.getChildCount(); i++) {
            menuItemZone.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    onMenuItemClick(v.getId());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private void updateEnergyHub() {
        // The entrance is shown only when the stored flag is true. The energy total defaults to 0
        // when none is stored, and the click listener is attached only in the visible case.
        if (PreferencesManager.getInstance().getBoolean("key_show_energy_hub_entrance", false)) {
            energyHubIndicator.setVisibility(View.VISIBLE);
            final int totalEnergy = PreferencesManager.getInstance().getInt("key_total_energy", 0);
            totalEnergyView.setText(getString(R.string.energy_value, totalEnergy));
            energyHubIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    onMenuItemClick(v.getId());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            energyHubIndicator.setVisibility(View.GONE);
        }
    }

    private void animateMenuItems(final ViewGroup view) {
        // After 100 ms, the animation is loaded and applied to the group's children. Its start
        // listener shows headerBottomLayout, and because both calls install that listener, the
        // first child animation to start in either group makes the header bottom visible.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Animation baseAnim = AnimationUtils.loadAnimation(MenuActivity.this,
                        R.anim.right_in_with_alpha);
                final LayoutAnimationController controller = new LayoutAnimationController(baseAnim);
                // 0.2 is the delay between successive children, as a fraction of the animation's
                // duration.
                controller.setDelay(0.2f);
                baseAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        headerBottomLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                view.setLayoutAnimation(controller);
            }
        }, 100);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The indicator and update check are refreshed before the receiver is registered, so the
        // current state shows even if no broadcast arrives. The presenter refresh then reloads the
        // user data.
        refreshPanel();
        // 监听app状态
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stateReceiver, new IntentFilter("update_available"));

        presenter.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();

        // 解除监听app状态
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stateReceiver);
    }

    private void refreshPanel() {
        refreshUpdateIndicator();

        AppUpdater.checkUpdate(getActivity(), false);
    }

    private void refreshUpdateIndicator() {
        boolean isUpdateAvailable = AppUpdater.isUpdateAvailable();
        // The indicator is visible only while AppUpdater reports an available update.
        updateIndicator.setVisibility(isUpdateAvailable ? View.VISIBLE : View.GONE);
    }

    private void onMenuItemClick(int id) {
        // Most cases send a side-click tracking event and then navigate. An id with no case is
        // ignored.
        switch (id) {
            // top
            case R.id.exit_button:
                // Goes through the overridden onBackPressed, which simply finishes.
                onBackPressed();
                break;
            case R.id.menu_avatar_view:
                StatisticEvent.trackClick(R.string._event_broad_side_click, "Photo");
                OfoRouter.getInstance().route("profile").navigate();
                break;
            // bottom
            case R.id.nav_trips:
                StatisticEvent.trackClick(R.string._event_broad_side_click, "MyTrip");
                OfoRouter.getInstance().route("order/list").navigate();
                break;
            case R.id.nav_wallet:
                StatisticEvent.trackClick(R.string._event_broad_side_click, "MyWallet");
                // Opens the wallet page in the common web view without a title.
                openUrl(Static.buildStaticUriById(R.string.url_new_wallet).toString(), null);
                break;
            case R.id.nav_energy_hub:
                // The presenter decides what an energy-hub click does; no tracking happens here.
                presenter.onEnergyHubClick();
                break;
            case R.id.nav_invite:
                StatisticEvent.trackClick(R.string._event_broad_side_click, "Invite");
                OfoRouter.getInstance().route("invite").navigate();
                break;
            case R.id.nav_redeem:
                StatisticEvent.trackClick(R.string._event_broad_side_click, "PromoCode");
                OfoRouter.getInstance().route("use-coupon").navigate();
                break;
            case R.id.join_share:
                StatisticEvent.trackClick(R.string._event_broad_side_click, "JoinUs");
                OfoRouter.getInstance().route("join-bike").navigate();
                break;
            case R.id.nav_help:
                StatisticEvent.trackClick(R.string._event_broad_side_click, "UserGuide");
                openUrl(Static.buildStaticUriById(R.string.url_help_help).toString(), getString(R.string.nav_help));
                break;
            case R.id.nav_adopt_bicycle:
                StatisticEvent.trackClick(R.string._event_broad_side_click, "Adopt");
                // The click is always tracked, but the page opens only when adopt info exists and
                // has a non-empty homepage.
                if (UserModelHelper.getAdoptInfo() != null && !TextUtils.isEmpty(UserModelHelper.getAdoptInfo().homepage)) {
                    openUrl(UserModelHelper.getAdoptInfo().homepage, null);
                }
                break;
            case R.id.item_rescue:
                // The item text is replaced with the collector name when there is one. The rescue
                // URL always opens, with isOfoCollector=1 for a cached collector user and 0
                // otherwise, including when no user is cached.
                if (UserModelHelper.getRescueInfo() != null && !TextUtils.isEmpty(UserModelHelper.getRescueInfo().collectorName)) {
                    ((ItemIndicator) findViewById(R.id.item_rescue)).setShowText(UserModelHelper.getRescueInfo().collectorName);
                }

                final UserInfoV4_user userModel = UserModule.getInstance().getCachedUser();
                final boolean isOfoCollector = userModel != null && new UserModel(userModel).isCollector();
                openUrl(
                        Static.buildStaticUriById(R.string.ofo_rescue)
                                .appendQueryParameter("isOfoCollector", String.valueOf(isOfoCollector ? 1 : 0))
                                .toString(),
                        null);
                break;
            case R.id.nav_update:
                showUpdateDialog();
                break;
        }
    }

    private void showUpdateDialog() {
        AppUpdater.showUpdate(getActivity());
    }

    /**
     * Starts the given activity class with a plain explicit intent.
     */
    private void startActivityFor(@NonNull Class<? extends Activity> activityCls) {
        Intent intent = new Intent(getActivity(), activityCls);
        startActivity(intent);
    }

    private void openUrl(final String url, final String title) {
        // Every URL opens in CommonWebViewActivity; a null title is passed through as given.
        startActivity(CommonWebViewActivity.createIntentWithTitle(this, url, title));
    }

    // region MenuContract.View
    @Override
    public void setPresenter(MenuContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String text) {
        ToastManager.show(text);
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        // Lets the presenter bind its streams so they end when this activity is destroyed.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void bindUser(UserInfoV4_user user) {
        // A non-empty image URL is loaded cropped to a circle, using the default avatar both as
        // the placeholder and on error. A null or empty URL shows the default avatar directly.
        if (user.img != null && user.img.length() > 0) {
            Picasso.with(getActivity()).load(user.img)
                    .placeholder(R.drawable.default_avatar_img).error(R.drawable.default_avatar_img)
                    .transform(new CropCircleTransformation())
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar_img);
        }

        // Without a name, the masked phone number is shown instead.
        if (user.name != null && user.name.length() > 0) {
            usernameView.setText(user.name);
        } else {
            usernameView.setText(PhoneNumUtils.maskPhone(user.tel));
        }

        // The dialog opens only once per instance, and only for a non-empty nameCheckStr, with
        // this activity as its callback.
        if (!nameCheckShown && !TextUtils.isEmpty(user.nameCheckStr)) {
            nameCheckShown = true;
            NameCheckDialog.getInstance().show(getSupportFragmentManager(), user.nameCheckStr, this);
        }
        // An authGuideCode equal to 10102 shows the credit panel and hides the certify button. Any
        // other value shows the button and hides the panel.
        if (user.authGuideCode != 10102) {//显示认证引导页

            creditPanel.setVisibility(View.GONE);
            certifyScoreButton.setVisibility(View.VISIBLE);

        } else {
            creditPanel.setVisibility(View.VISIBLE);
            certifyScoreButton.setVisibility(View.GONE);

        }

        // Re-attached on every bind. A click always opens the user-status route, whichever branch
        // made the button visible.
        certifyScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                OfoRouter.getInstance().route("user-status").navigate();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Wraps the raw user so that the balance, certification text and flags come from a single
        // place.
        final UserModel userModel = new UserModel(user);

        cashBalanceView.setText(userModel.getCashBalance());
        // creditTotal is turned into a string and formatted into the credit_score resource.
        final String creditScoreText = getString(R.string.credit_score, String.valueOf(user.creditTotal));
        creditScoreView.setText(creditScoreText);
        final String certifyStateText = userModel.getCertifyText();
        certifyStateView.setText(certifyStateText);
        final boolean certified = userModel.isCertified();
        // The certification icon is shown only for certified users.
        certifyIcon.setVisibility(certified ? View.VISIBLE : View.GONE);
        certifyIcon.setImageResource(certified ? R.drawable.certified_icon
                : R.drawable.uncertified_icon);
        joinShareIndicator.setVisibility(userModel.shouldShowJoinShare() ? View.VISIBLE : View.GONE);
        // The "already applied" marker is shown only for collectors.
        findViewById(R.id.iv_already_apply).setVisibility(userModel.isCollector() ? View.VISIBLE : View.GONE);

        // The auth button stays hidden after every bind.
        authButton.setVisibility(View.GONE);
    }
    // endregion

    @Override
    public void openUrl(String url) {
        openUrl(url, null);
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity instead of using the default handling.
        finish();
    }

    /**
     * set custom transitions for enter, nothing singular for animation version above LOLLIPOP
     */
    @Override
    public void enterAnimation() {
        // Only below LOLLIPOP is the pop-up enter transition applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(R.anim.pop_up_anim, 0);
        }
    }

    /**
     * set custom transitions for exit
     */
    @Override
    public void exitAnimation() {
        // The pop-down exit transition is applied on every version.
        overridePendingTransition(0, R.anim.pop_down_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. The wallet's unread icon is shown only when red packets are
        // enabled and KEY_RED_PACKET_USED is not stored as true.
        ItemIndicator wallet = (ItemIndicator) findViewById(R.id.nav_wallet);
        if (UserModelHelper.isRedPacketEnabled()) {
            wallet.setUnreadIconVisible(!PreferencesManager.getInstance().getBoolean("KEY_RED_PACKET_USED", false));
        } else {
            wallet.setUnreadIconVisible(false);
        }
    }

    @Override
    protected void showEnterAnimation() {
        // The base class's enter hook is routed to enterAnimation.
        enterAnimation();
    }

    @Override
    protected void showExitAnimation() {
        // The base class's exit hook is routed to exitAnimation.
        exitAnimation();
    }

    @Override
    public void onInputConfirmed(String content) {
    }

    @Override
    public void openProfileForNameModify() {
        // Both name-related dialog callbacks end here, opening the profile with startModifyName
        // set to true.
        onModifyNameClick();
    }

    @Override
    public void onModifyNameClick() {
        OfoRouter.getInstance().route("profile").withBoolean("startModifyName", true).navigate();
    }
}
