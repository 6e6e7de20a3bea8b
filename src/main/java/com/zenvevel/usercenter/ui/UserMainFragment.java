/*
 * Renders the user-center tab as the view side of UserContract, using a UserMainPresenter that it
 * creates for itself. Its show, hide, clear and stop methods fill in the nickname, avatar, credit
 * text, tips, VIP badge and a stack of menu groups, and control the refresh spinner. Loads start
 * when the view is first created, each time the tab becomes visible through resume or unhide, on
 * pull-to-refresh, and on the error view's retry. Page-view, view-tree and click tracking events
 * are sent along the way, and the isFirstTrack flag links a page view to the next menu render.
 * Avatar, settings and authentication taps route to other screens by path, while menu item taps go
 * to the presenter.
 */
package com.zenvevel.usercenter.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.RedDotUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;
import com.zenvevel.pandora.widget.view.LoadingErrorView;
import com.zenvevel.pandora.widget.view.TabItemView;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.contracts.UserContract;
import com.zenvevel.usercenter.dialog.NicknameSensitiveDialog;
import com.zenvevel.usercenter.model.MenuContainer;
import com.zenvevel.usercenter.model.MenuItem;
import com.zenvevel.usercenter.presenter.UserMainPresenter;
import com.zenvevel.usercenter.views.UserMenuContainerView;

import java.util.List;

@Route(path = "/user/tab-user")
@NBSInstrumented
public class UserMainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, UserContract.View, NicknameSensitiveDialog.onNicknameSensitiveListener {
    /**
     * Set by each page-view track and cleared by the next menu render, so the menu area's view
     * tree is sent once per page view rather than on every menu reload.
     */
    private boolean isFirstTrack;
    private TextView mCertificationTv;
    /**
     * Created lazily inside the panel container on the first load error, then shown or hidden
     * after that.
     */
    private LoadingErrorView mErrorView;
    private LinearLayout mMenuArea;
    private NicknameSensitiveDialog mNicknameSensitiveDialog;
    private ImageView mNotCertificationIv;
    private FrameLayout mPanelContainerView;
    private ScrollView mScrollContainer;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView mTvTips;
    private TextView mTvUserName;
    private ImageView mUserPortraitIv;
    private UserContract.Presenter mUserPresenter;
    private ImageView mVipLogo;

    @Override
    public void setPresenter(UserContract.Presenter presenter) {
        this.mUserPresenter = presenter;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created and attached before onViewCreated returns, because
        // onViewCreated and every later lifecycle callback call it without a null check.
        View contentView = inflater.inflate(R.layout.user_fragment_user, container, false);
        setPresenter(new UserMainPresenter(this));
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        this.mUserPresenter.refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab can still be resumed along with its activity, so tracking and the menu
        // reload run only when the tab is actually showing. onHiddenChanged covers the case where
        // a hidden tab is shown again.
        if (isVisible()) {
            showPageViewTrack();
            this.mUserPresenter.loadMenuList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showPageViewTrack();
            this.mUserPresenter.loadMenuList();
        }
    }

    /**
     * Shared by resume and unhide. It sends the page view, arms isFirstTrack for the next menu
     * render, reloads the user info and sends the view tree of the whole fragment.
     */
    private void showPageViewTrack() {
        EventTrackSend.send(new EventTrack.Builder().setClassify("tab").setPage("minepg").setName("minepg").setType(EventTrack.EventType.VIEW).setInfo("").build());
        this.isFirstTrack = true;
        this.mUserPresenter.loadUserInfo();
        EventTrackSend.sendViewTree(getView());
    }

    private void initViews(View contentView) {
        this.mScrollContainer = (ScrollView) contentView.findViewById(R.id.scroll_container);
        this.mPanelContainerView = (FrameLayout) contentView.findViewById(R.id.panel_content_area);
        // initViews runs for each newly created view, so this reset makes the error view get
        // rebuilt inside the new panel container instead of reusing one that belonged to an
        // earlier hierarchy.
        this.mErrorView = null;
        // Top padding equal to the status bar height keeps the panel content below the status bar.
        this.mPanelContainerView.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        this.mTvTips = (TextView) contentView.findViewById(R.id.tv_tips);
        this.mTvUserName = (TextView) contentView.findViewById(R.id.tv_nickname);
        this.mCertificationTv = (TextView) contentView.findViewById(R.id.tv_credit_info);
        this.mNotCertificationIv = (ImageView) contentView.findViewById(R.id.iv_not_auth);
        this.mUserPortraitIv = (ImageView) contentView.findViewById(R.id.iv_avatar);
        this.mMenuArea = (LinearLayout) contentView.findViewById(R.id.panel_menu_area);
        this.mSwipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh);
        this.mVipLogo = (ImageView) contentView.findViewById(R.id.iv_vip_logo);
        this.mSwipeLayout.setColorSchemeResources(com.zenvevel.pandora.R.color.pull_refresh_color_1, com.zenvevel.pandora.R.color.pull_refresh_color_2, com.zenvevel.pandora.R.color.pull_refresh_color_3);
        // The spinner is not scaled, starts at offset 0 and comes to rest 100 pixels down.
        this.mSwipeLayout.setProgressViewOffset(false, 0, 100);
        contentView.findViewById(R.id.iv_settings).setOnClickListener(this);
        contentView.findViewById(R.id.panel_avatar).setOnClickListener(this);
        this.mSwipeLayout.setOnRefreshListener(this);
        this.mNotCertificationIv.setOnClickListener(this);
        // Fade the tips text out as the content scrolls over it
        this.mScrollContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = UserMainFragment.this.mScrollContainer.getScrollY();
                // Alpha falls linearly from 1 to 0 across the tips height. For example, with a
                // height of 80 and scrollY of 20, alpha is 1 - 20/80 = 0.75, and it is 0 from
                // scrollY 80 on. A height of 0 takes the first branch for any non-negative scroll,
                // so the division is never reached.
                float alphaValue = scrollY >= UserMainFragment.this.mTvTips.getHeight() ? 0.0f : 1.0f - (((float) scrollY) / ((float) UserMainFragment.this.mTvTips.getHeight()));
                UserMainFragment.this.mTvTips.setAlpha(alphaValue);
            }
        });
    }

    @Override
    public void showNicknameSensitive(String message) {
        // One dialog instance is kept and reused. The attached fragment and the listener are still
        // passed on every call, so the current fragment receives the callback.
        if (this.mNicknameSensitiveDialog == null) {
            this.mNicknameSensitiveDialog = NicknameSensitiveDialog.newInstance();
        }
        this.mNicknameSensitiveDialog.setAttachedFragment(this);
        this.mNicknameSensitiveDialog.showAlertContent(getChildFragmentManager(), message, this);
    }

    @Override
    public void onNicknameSensitive() {
        // Opens the profile screen with startModifyName set, after the user confirms the
        // sensitive-nickname dialog.
        OfoRouter.getInstance().route("profile").withBoolean("startModifyName", true).navigate();
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole handler for click tracing, so the exit call
        // must stay last and run on every branch, including unknown ids.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.panel_avatar) {
            StatisticEvent.trackClick(R.string.myprofile_click_0008, "portrait");
            OfoRouter.getInstance().route("profile").navigate();
        } else if (id == R.id.iv_not_auth) {
            StatisticEvent.trackClick(R.string.myprofile_click_0008, "auth");
            OfoRouter.getInstance().route("user-status").navigate();
        } else if (id == R.id.iv_settings) {
            StatisticEvent.trackClick(R.string.myprofile_01450, "set");
            OfoRouter.getInstance().route("setting").navigate();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads both the user info and the menu. stopRefreshing is the call that
        // hides the spinner again.
        this.mUserPresenter.loadUserInfo();
        this.mUserPresenter.loadMenuList();
    }

    @Override
    public void showNickName(String nickName) {
        this.mTvUserName.setText(nickName);
    }

    @Override
    public void showCreditInfo(String certificationStatus, int scoreValue) {
        // The activity is needed for the string resource. Without it the credit view is left
        // untouched.
        if (getActivity() != null) {
            // View.GONE in the methods below also frees the layout space.
            this.mCertificationTv.setVisibility(View.VISIBLE);
            // The text is the status, then the score label, then the number, for example a status,
            // the label and 85 joined with no separators added here.
            this.mCertificationTv.setText(certificationStatus + getActivity().getString(R.string.certification_score) + scoreValue);
        }
    }

    @Override
    public void hideCreditInfo() {
        this.mCertificationTv.setVisibility(View.GONE);
    }

    @Override
    public void showAuthBtn() {
        this.mNotCertificationIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAuthBtn() {
        this.mNotCertificationIv.setVisibility(View.GONE);
    }

    @Override
    public void showTips(String tips) {
        this.mTvTips.setVisibility(View.VISIBLE);
        this.mTvTips.setText(tips);
    }

    @Override
    public void showAvatar(String avataUrl) {
        // The default user icon is shown while the image loads and also when it fails. No
        // crossfade is applied.
        ImageLoaderHelper.getProxy().display(this.mUserPortraitIv, avataUrl, new LoaderOptions.Builder().error(R.drawable.ic_personal_user).placeholder(R.drawable.ic_personal_user).dontAnimate().build());
    }

    @Override
    public void clearMenuList() {
        this.mMenuArea.removeAllViews();
    }

    @Override
    public void showMenuList(List<MenuContainer> containers) {
        // An empty or null list, or a detached fragment, leaves the current menu in place.
        // clearMenuList is the explicit way to empty it.
        if (!ListUtils.isEmpty(containers) && getActivity() != null) {
            this.mMenuArea.removeAllViews();
            // A 1-based module number that counts only non-null containers. For [A, null, B], A is
            // module 1 and B is module 2, and these numbers appear in the click tracking labels.
            int subModuleIndex = 0;
            int i = 0;
            while (i < containers.size()) {
                MenuContainer menuContainer = containers.get(i);
                if (menuContainer != null) {
                    UserMenuContainerView userMenuContainerView = new UserMenuContainerView(getActivity());
                    this.mMenuArea.addView(userMenuContainerView);
                    subModuleIndex++;
                    // Final copies let the anonymous listener capture this container and its
                    // module number for the current pass of the loop.
                    final MenuContainer finalMenuContainer = menuContainer;
                    final int finalSubModuleIndex = subModuleIndex;
                    userMenuContainerView.setOnTabItemClickListener(new UserMenuContainerView.OnTabItemClickListener() {
                        @Override
                        public void onTabItemClick(MenuItem menuItem, int childIndex, TabItemView itemView) {
                            // The red dot is hidden locally right away. The click is tracked
                            // before the presenter handles the item, so the tracking still sees
                            // the item's newMsg value.
                            itemView.hideRedDot();
                            UserMainFragment.this.clickItemTrack(finalMenuContainer, menuItem, finalSubModuleIndex, childIndex);
                            UserMainFragment.this.mUserPresenter.onMenuItemClick(menuItem);
                        }
                    });
                    userMenuContainerView.bindMenuContainer(menuContainer);
                    // A divider follows each non-null container except the one at the last list
                    // index.
                    if (i != containers.size() - 1) {
                        View dividerView = new View(getActivity());
                        this.mMenuArea.addView(dividerView);
                        // Layout params are read after addView, because adding the view to the
                        // LinearLayout is what assigns them. The divider is 1 pixel tall with 18dp
                        // side margins.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
                        params.leftMargin = params.rightMargin = ScreenUtils.dpToPxInt(getActivity(), 18.0f);
                        params.height = 1;
                        dividerView.setBackgroundColor(getResources().getColor(R.color.user_tab_divider_color));
                    }
                }
                i++;
            }
            showItemTrack();
        }
    }

    private void showItemTrack() {
        if (this.isFirstTrack) {
            // Only the first menu render after a page view sends the view tree. Later refreshes
            // just clear the flag.
            EventTrackSend.sendViewTree(this.mMenuArea);
        }
        this.isFirstTrack = false;
    }

    private void clickItemTrack(MenuContainer menuContainer, MenuItem menuItem, int subModuleIndex, int childIndex) {
        EventTrackSend.send(new EventTrack.Builder().setClassify("usercontact").setPage("minepg").setName(menuContainer.id + "_enter").setId(menuItem.id).setType(EventTrack.EventType.CLICK).setInfo(menuItem.event_info).build());
        // childIndex is 0-based and becomes 1-based in the labels. For module 2, child 0 and id x,
        // the label is module2_banner1__x, and with an unread dot it is
        // module2_banner1_red_point__x as well.
        int childItemIndex = childIndex + 1;
        if (RedDotUtils.hasUnreadMsg(menuItem.newMsg)) {
            StatisticEvent.trackClick(R.string.myprofile_red_point_01451, "module" + subModuleIndex + "_banner" + childItemIndex + "_red_point__" + menuItem.id);
        }
        StatisticEvent.trackClick(R.string.myprofile_01450, "module" + subModuleIndex + "_banner" + childItemIndex + "__" + menuItem.id);
    }

    @Override
    public void hideTips() {
        this.mTvTips.setVisibility(View.GONE);
    }

    @Override
    public void stopRefreshing() {
        this.mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void changePageRedDotStatus(boolean isShowRedDot) {
        // The red-dot listener is optional, and the change is dropped when none is set.
        if (this.mRedDotListener != null) {
            this.mRedDotListener.onRedDotChanged(this, isShowRedDot);
        }
    }

    @Override
    public void showLoadingErrorView() {
        if (getActivity() != null) {
            if (this.mErrorView == null) {
                this.mErrorView = new LoadingErrorView(getActivity());
                // The value -1 is MATCH_PARENT for both sides, so the error view covers the whole
                // panel.
                this.mPanelContainerView.addView(this.mErrorView, new FrameLayout.LayoutParams(-1, -1));
            }
            this.mErrorView.setVisibility(View.VISIBLE);
            // The retry listener is replaced on every error, so only one is ever active. Retry
            // hides the error view and reloads both the menu and the user info.
            this.mErrorView.setOnRetryClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    UserMainFragment.this.mErrorView.setVisibility(View.GONE);
                    UserMainFragment.this.mUserPresenter.loadMenuList();
                    UserMainFragment.this.mUserPresenter.loadUserInfo();
                }
            });
        }
    }

    @Override
    public void showVipLogo() {
        this.mVipLogo.setVisibility(View.VISIBLE);
    }
}
