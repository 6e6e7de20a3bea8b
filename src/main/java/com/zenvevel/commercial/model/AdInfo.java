/*
 * Holds one slot's ad response: the request id, display interval, priority, the list of ads and a
 * slot array.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.commercial.AdDetail;

import java.util.ArrayList;

public class AdInfo extends Base {

    public String requestId;
    public long showInterval;
    public int priority;
    public ArrayList<AdDetail> ads;
    public String[] xslot;
}
