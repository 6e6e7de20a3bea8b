/*
 * Response with a return code and a nested item holding a click id and destination link.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

public class DownloadAdInfo extends Base {

    public int ret;
    public DownloadAd data;

    public class DownloadAd extends Base{

        public String clickid;
        public String dstlink; // 目标地址
    }
}
