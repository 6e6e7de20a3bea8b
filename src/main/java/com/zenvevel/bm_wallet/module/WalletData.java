/*
 * Wallet page data from the server, also persisted as the tab cache; a null list leaves the view
 * unchanged, except hotMenu, which hides the activities section.
 */
package com.zenvevel.bm_wallet.module;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

public class WalletData extends Base {
    public ArrayList<TopMenuItem> topMenu;
    public String jumpUrl;
    public ArrayList<FinanceMenuItem> menus;
    public ArrayList<HotMenuItem> hotMenu;
    public VipTip tips;

    public class VipTip extends Base {
        public String content;
        public String jumpUrl;
    }
}
