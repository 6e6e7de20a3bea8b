/*
 * Declares the ride state contract: the current ride id and status, plus two listener kinds.
 * Status listeners hear order-level changes, and page-state listeners hear screen-level steps
 * within riding. Unlike the other modules here, it does not extend IModule.
 */
package com.zenvevel.pandora.module;

public interface IRideModule {
    /**
     * 注册骑行监听.
     *
     * @param listener 监听器.
     */
    void addPageStateListener(RidePageStateListener listener);

    /**
     * Pairs with removeStatusListener; a registered listener stays until removed there.
     */
    void addStatusListener(RideStatusListener listener);

    /**
     * 骑行状态枚举.
     */
    enum RideStatus {
        /**
         * Coarse order state. RidePageState reuses the names BIKE_PASSWORD, UNLOCKING, RIDING and
         * PAY_BILL, but those are separate constants of a different enum, never equal to these.
         */
        NO_ORDER, UNLOCKING, BIKE_PASSWORD, RIDING, PAY_BILL
    }

    /**
     * 骑行中子页面状态.
     */
    enum RidePageState {
        /**
         * Finer screen steps, from starting a ride through scanning or typing the bike number to
         * the bill detail.
         */
        START_RIDE, SCAN_BIKE_NUM, INPUT_BIKE_NUM, BIKE_PASSWORD, UNLOCKING, RIDING, PAY_BILL, BILL_DETAIL
    }

    /**
     * 获取骑行ID.
     *
     * @return 骑行ID.
     */
    String getRideId();

    /**
     * 获取骑行状态.
     */
    RideStatus getRideStatus();

    /**
     * 移除骑行监听.
     *
     * @param listener 监听器.
     */
    void removePageStateListener(RidePageStateListener listener);

    void removeStatusListener(RideStatusListener listener);

    interface RidePageStateListener {
        /**
         * 页面状态变化回调.
         *
         * @param state 状态.
         */
        void onPageStateChanged(RidePageState state);
    }

    interface RideStatusListener {
        /**
         * 骑行状态改变回调.
         *
         * @param status 状态.
         */
        void onStatusChanged(RideStatus status);
    }
}
