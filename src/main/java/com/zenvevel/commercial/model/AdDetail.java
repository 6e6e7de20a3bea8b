/*
 * Holds one ad's content as public mutable fields with no logic of its own, so callers read and
 * write them directly; the image and logo fields nest AdImage records for their picture data.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

/**
 * 具体广告内容
 */

public class AdDetail extends Base {


    public String     adSource;    //广告来源
    public boolean    toOtherApps;
    public String     adId;
    public String     iconId;
    public String     iconShowUrl;
    public String     title;
    public String     position;
    public String     text;
    public int        adType;
    public long       expireTime;
    /**
     * Image and logo each carry a URL with width and height.
     */
    public AdImage    image;
    public AdImage    logo;
    public String     entryText;
    public String     clickUrl;
    public String     showUrl;
    public boolean    isAllowWebViewLoadDeeplink;
    public float      latitude;
    public float      longitude;
    public String     targetUrl;

}
