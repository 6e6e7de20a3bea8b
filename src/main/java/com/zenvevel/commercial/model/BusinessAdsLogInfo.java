/*
 * Tracking details for an ad: an open URL, key/value tracking arguments, a method code, a list of
 * URLs and a linger time, such as 1000 in the sample.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;
import java.util.HashMap;

public class BusinessAdsLogInfo extends Base {

    /**
     * trackingArguments : {"key":"value"}
     * method : 0
     * urls : []
     * lingerTime : 1000
     */

    public String openUrl;
    public HashMap<String, String> trackingArguments;
    public int method;
    public ArrayList<String> urls;
    public long lingerTime;

}
