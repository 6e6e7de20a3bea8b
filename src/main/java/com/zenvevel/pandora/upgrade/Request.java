/*
 * Holds the device id and strategy id sent after a download succeeds.
 */
package com.zenvevel.pandora.upgrade;

import com.zenvevel.pandora.model.Base;

public class Request {

    public static class AppDownloadSuccess extends Base {
        public long id;
        public String cid;
    }
}
