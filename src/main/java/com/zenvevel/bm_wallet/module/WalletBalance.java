/*
 * Balance response body; when info is null, the presenter skips the whole update.
 */
package com.zenvevel.bm_wallet.module;

import com.zenvevel.pandora.model.Base;

public class WalletBalance extends Base {
    public Identification info;
}
