package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

/**
 * Response body for one ad request: a request id plus one AdInfo per slot, each field named like a
 * slot type constant.
 */
public class BusinessAdsInfo extends Base {

    public String requestId;
    public AdInfo splash;
    public AdInfo mapMarker;
    public AdInfo blueBar;
    public AdInfo activityBanner;
    public AdInfo popUp;
    public AdInfo exploreBanner;
    public AdInfo message;

}
