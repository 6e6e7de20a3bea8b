/*
 * Static shortcut to the YouzanApi client built by the YouzanMoudle singleton.
 */
package com.zenvevel.youzan.api;

import com.zenvevel.youzan.YouzanMoudle;

public class YouzanHttpService {

    public static YouzanApi getYouzanApi() {
        return YouzanMoudle.getInstance().getYouzanApi();
    }

}
