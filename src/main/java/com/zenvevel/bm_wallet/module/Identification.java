/*
 * Balance status: depositStatus 0 selects the top tips, and isVIP selects the VIP image.
 */
package com.zenvevel.bm_wallet.module;

import com.zenvevel.pandora.model.Base;

public class Identification extends Base {
    public String balance;
    public int depositStatus;
    public boolean isVIP;
}
