/*
 * Pairs a View that only renders what it is given (menus, activities, balance, tips, tab red dot,
 * refresh state) with a Presenter that loads cached and server data and records which menu items
 * were read. The presenter calls the view, and each presenter method is an entry point invoked
 * from outside.
 */
package com.zenvevel.bm_wallet.contract;

import com.zenvevel.bm_wallet.module.FinanceMenuItem;
import com.zenvevel.bm_wallet.module.HotMenuItem;
import com.zenvevel.bm_wallet.module.TopMenuItem;
import com.zenvevel.bm_wallet.module.WalletData;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import java.util.ArrayList;

public interface WalletCenterContract {
    interface View extends BaseView<Presenter> {
        /**
         * 设置顶部菜单
         *
         * @param menuItems 菜单项
         */
        void setTopMenuItems(ArrayList<TopMenuItem> menuItems);

        /**
         * 设置钱包管理链接
         */
        String setWalletManagerLink(String link);

        /**
         * 设置热门活动
         *
         * @param activitiesItems 活动列表项目
         */
        void showActivitiesItems(ArrayList<HotMenuItem> activitiesItems);

        /**
         * Called before showActivitiesItems when hotMenu is present; hideActivities is called
         * instead when hotMenu is null.
         */
        void showActivities();

        void hideActivities();

        /**
         * 设置常用功能
         *
         * @param menuItems 菜单列表
         */
        void setFinanceItems(ArrayList<FinanceMenuItem> menuItems);

        /**
         * 显示Tab红点
         *
         * @param showRedDot 是否显示红点
         */
        void changePageRedDotStatus(boolean showRedDot);

        /**
         * 更新钱包余额
         *
         * @param balance 钱包余额字符串
         */
        void showWalletBalance(String balance);

        /**
         * 展示下一个banner
         */
        void showNextBanner();

        /**
         * 停止下拉刷新
         */
        void stopRefreshing();

        /**
         * 隐藏顶部提示
         */
        void hideTopTips();

        /**
         * 显示顶部提示
         */
        void showTopTips();

        /**
         * 显示vip提示
         *
         * @param content vip提示内容
         */
        void showVipTips(WalletData.VipTip content);

        /**
         * Shown when the balance has isVIP set and hidden otherwise, for both cached and freshly
         * fetched balances.
         */
        void showInsuranceVipImage();

        void hideInsuranceVipImage();
    }

    interface Presenter extends BasePresenter {
        /**
         * 将Top菜单项标记为已读
         *
         * @param menuItem Top菜单项
         */
        void markTopItemRead(TopMenuItem menuItem);

        /**
         * 将常用功能菜单项标记为已读
         *
         * @param menuItem 常用功能菜单项
         */
        void markFinanceItemRead(FinanceMenuItem menuItem);

        /**
         * 更新钱包tab页的信息
         */
        void refreshWalletTab();

        /**
         * 读取本地缓存中的余额显示
         */
        void loadCachedBalance();

        /**
         * 获取钱包余额
         */
        void fetchWalletBalance();

        /**
         * The server path: unlike refreshWalletTab, it sends the location and read records and
         * replaces the cached page data.
         */
        void fetchWalletData();
    }
}
