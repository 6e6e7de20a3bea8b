/*
 * Maps a NetUtil network type to a keep-alive interval: 600 for mobile, 270 for wifi, and 0 for
 * TYPE_NONE or any other value.
 */
package com.zenvevel.push.utils;

public class KeepAliveTimeUtil {

    public static int getKeepAliveInterval(int type) {
        int interval = 0;
        switch (type) {
            case NetUtil.TYPE_MOBILE:
                interval = 600;
                break;
            case NetUtil.TYPE_WIFI:
                interval = 270;
                break;
        }
        return interval;
    }
}
