/*
 * Hosts the bottom tab bar and its pages, and shows an opening-screen notice. onCreate wires the
 * views and listeners, then creates HomePresenter and calls it in a fixed order: start,
 * updateRedDot with the requested tab, load the notice, gather one-key login data, check the
 * notice, and report the page as shown. The presenter drives the screen back through the
 * HomeContract.View methods, which set tabs, red dots, the selected tab and the notice. A tab
 * change goes to the presenter first and then to showTabPage, which keeps one fragment per router
 * key in the tab container.
 */
package so.ofo.labofo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.model.Identification;

import org.parceler.Parcels;

import java.util.List;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.OpenScreenNoticeData;
import so.ofo.labofo.contract.HomeContract;
import so.ofo.labofo.presenters.HomePresenter;
import so.ofo.labofo.views.widget.bottomBar.BottomBar;
import so.ofo.labofo.views.widget.bottomBar.BottomTabItem;
import so.ofo.labofo.views.widget.bottomBar.BottomTabView;

/**
 * 首页: the bottom-tab host. HomePresenter builds the tabs (bike, discovery, wallet, user, in that
 * index order); each tab's page is the fragment its router key names (tab-home is HomeFragment
 * with the map and the journey). The tab to open comes from the "tabIndex" extra (deeplink "use"
 * sends 0).
 */
@Route(path = "/main/home_tabs")
public class HomeActivity extends BaseActivity implements HomeContract.View {

    /**
     * Read in onCreate, where it defaults to TAB_HOMEPAGE, and in onNewIntent, where it is applied
     * only when present.
     */
    public static final String EXTRA_TAB_INDEX = "tabIndex";

    private HomeContract.Presenter presenter;
    private BottomTabView bottomTabView;
    private View noticePanel;
    private TextView noticeTitle;
    private TextView noticeContent;
    /**
     * The last notice passed to showNoticeActivity, null until one is shown. The panel's click
     * handler reads its adId; hiding the panel does not clear it.
     */
    private OpenScreenNoticeData shownNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bottomTabView = (BottomTabView) findViewById(R.id.home_bottom_tabs);
        noticePanel = findViewById(R.id.home_notice_panel);
        noticeTitle = (TextView) findViewById(R.id.home_notice_title);
        noticeContent = (TextView) findViewById(R.id.home_notice_content);
        noticePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A closed notice is not shown again: the presenter hides the one whose adId is saved.
                if (shownNotice != null && shownNotice.adId != null) {
                    OfoCommonStorage.getInstance().put(HomePresenter.AD_ID_KEY, shownNotice.adId);
                }
                hideNoticeActivity();
            }
        });
        bottomTabView.setOnTabChangedListener(new BottomTabView.OnTabChangeListener() {
            @Override
            public void onTabChanged(BottomBar tab, int oldSelection, int newSelection, BottomTabItem item) {
                // Red-dot counts are updated with both the old and the new index before the
                // presenter switches tabs.
                presenter.updateRedDotCount(oldSelection, newSelection);
                presenter.switchTab(newSelection);
                showTabPage(item);
            }

            @Override
            public void onTabReselected(int index, BottomTabItem item) {
                // Reselecting the current tab leaves the page as it is and only asks the presenter
                // to refresh.
                presenter.onTabRefresh();
            }
        });

        HomePresenter homePresenter = new HomePresenter(this);
        // Must come before the presenter calls below, which go through the presenter field that
        // setPresenter assigns.
        setPresenter(homePresenter);
        presenter.start();
        // The tab index from the launching intent, defaulting to TAB_HOMEPAGE, decides which red
        // dot is updated first.
        presenter.updateRedDot(getIntent().getIntExtra(EXTRA_TAB_INDEX, HomePresenter.TAB_HOMEPAGE));
        presenter.loadOpenScreenNotice();
        // logged out: the carrier SDKs' one-key login data that checkOpenScreenNotice hands to login
        homePresenter.gatherOneKeyLoginData();
        presenter.checkOpenScreenNotice();
        presenter.onPageShown();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras. Without a
        // tabIndex extra the current tab stays selected.
        setIntent(intent);
        if (intent.hasExtra(EXTRA_TAB_INDEX)) {
            setCurrentTab(intent.getIntExtra(EXTRA_TAB_INDEX, HomePresenter.TAB_HOMEPAGE));
        }
    }

    /**
     * Shows the tab's page, creating it through the router the first time; pages of the other
     * tabs are hidden, not removed, so each keeps its state.
     */
    private void showTabPage(BottomTabItem item) {
        FragmentManager fm = getSupportFragmentManager();
        // The router key doubles as the fragment tag given on add, so picking the tab again finds
        // the page already created.
        Fragment page = fm.findFragmentByTag(item.routerKey);
        FragmentTransaction transaction = fm.beginTransaction();
        if (page == null) {
            Object created = OfoRouter.getInstance().route(item.routerKey).navigate(this);
            // The router returns a plain Object. If it is not a Fragment, nothing is added and
            // page stays null: the loop below still hides every other page, and no page is shown.
            if (created instanceof Fragment) {
                page = (Fragment) created;
                transaction.add(R.id.home_tab_container, page, item.routerKey);
            }
        }
        for (Fragment fragment : fm.getFragments()) {
            // Skips null entries and touches only fragments in the tab container, so fragments
            // hosted elsewhere keep their visibility.
            if (fragment != null && fragment != page && fragment.getId() == R.id.home_tab_container) {
                transaction.hide(fragment);
            }
        }
        if (page != null) {
            transaction.show(page);
        }
        // Allowed after the state has been saved; if that happens, this tab change may be missing
        // when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public BaseActivity activity() {
        return this;
    }

    @Override
    public void refreshBarItems(List<BottomTabItem> menuItems) {
        bottomTabView.setTabItems(menuItems);
    }

    @Override
    public void showTabRedDotVisible(int index, int remindMode) {
        bottomTabView.setRedDot(index, remindMode);
    }

    @Override
    public void setCurrentTab(int index) {
        bottomTabView.setSelectedIndex(index);
    }

    @Override
    public void hideBottomTabs() {
        bottomTabView.hideTabs();
    }

    @Override
    public void showBottomTabs() {
        bottomTabView.showTabs();
    }

    @Override
    public void showIdentificationActivity(Identification identification) {
        OfoRouter.getInstance().route("user-status")
                .withParcelable("IDENTIFICATION_OBJECT_PARCEL_INTENT_EXTRA", Parcels.wrap(identification))
                .navigate(this);
    }

    @Override
    public void showNoticeActivity(OpenScreenNoticeData data) {
        // Kept so the panel's click handler can save this notice's adId.
        shownNotice = data;
        noticeTitle.setText(data.title);
        noticeContent.setText(data.content);
        noticePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoticeActivity() {
        noticePanel.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
