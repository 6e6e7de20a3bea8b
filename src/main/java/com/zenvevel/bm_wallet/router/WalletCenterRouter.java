/*
 * Defines the wallet module's route paths and a lookup table, filled once when the class loads,
 * that maps short keys such as "tab-wallet" and "my-wallet" to the paths they open.
 */
package com.zenvevel.bm_wallet.router;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包模块路由地址
 */

public class WalletCenterRouter {
    private static final String WALLET_PATH = "/wallet";
    public static final String WALLET_ACTIVITIES_PATH = "/wallet/activities";
    public static final String TAB_WALLET_PATH = "/wallet/tab-wallet";

    public static final String RED_PACKET_KEY = "red-packet";
    /** The wallet overview of cards (balance, red packets, coupons, deposit): the manager icon's link. */
    public static final String MY_WALLET_KEY = "my-wallet";

    public static final Map<String, String> ROUTE_MAP = new HashMap<>();

    static {
        ROUTE_MAP.put("tab-wallet", TAB_WALLET_PATH);
        // The literal here equals RED_PACKET_KEY, so looking up that constant yields the
        // activities path.
        ROUTE_MAP.put("red-packet", WALLET_ACTIVITIES_PATH);
        ROUTE_MAP.put(MY_WALLET_KEY, "/main/my_wallet");
        ROUTE_MAP.put("wallet", "/main/wallet");
    }
}
