/*
 * Defines the presenter and view for a home screen with a bottom tab bar. The presenter restores
 * and switches tabs, updates red-dot badges, refreshes tabs and decides whether to show an
 * open-screen notice. The view draws the bar items, badges, the current tab and the notice, and
 * can hide or show the bar. Both sides address tabs by int index, so the index order must match
 * the list passed to refreshBarItems.
 */
package so.ofo.labofo.contract;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.usercenter.model.Identification;

import java.util.List;

import so.ofo.labofo.adt.OpenScreenNoticeData;
import so.ofo.labofo.views.widget.bottomBar.BottomTabItem;

public interface HomeContract {

    interface Presenter extends BasePresenter {
        /**
         * 判断底栏Tab展示
         */
        void restoreTabState();

        /**
         * 开屏pv
         */
        void onPageShown();

        /**
         * Fetches the open-screen notice for a logged-in user and shows or hides it.
         */
        void loadOpenScreenNotice();

        /**
         * The three red-dot methods each take a tab index; the view shows a badge through
         * showTabRedDotVisible, which takes a separate remindMode int.
         */
        void updateRedDot(int index);

        void updateRedDotVisibility(int tabIndex, boolean enable);

        void updateRedDotCount(int tabIndex, int value);

        /**
         * 切换Tab
         */
        void switchTab(int index);

        /**
         * Tab刷新
         */
        void onTabRefresh();

        /**
         * 开屏公告
         */
        void checkOpenScreenNotice();

        /**
         * 返回当前Tab的索引
         */
        int getCurrentTab();
    }

    interface View extends BaseView<Presenter> {

        BaseActivity activity();

        /**
         * 刷新底栏各个item
         */
        void refreshBarItems(List<BottomTabItem> menuItems);


        /**
         * 显示 Tab的红点
         */
        void showTabRedDotVisible(int index, int remindMode);
        /**
         * 显示指定Tab
         */
        void setCurrentTab(int index);

        /**
         * 隐藏底栏
         */
        void hideBottomTabs();

        /**
         * 显示底栏
         */
        void showBottomTabs();

        /**
         * 跳转到认证详情页面
         */
        void showIdentificationActivity(Identification identification);

        void showNoticeActivity(OpenScreenNoticeData data);

        void hideNoticeActivity();
    }
}
