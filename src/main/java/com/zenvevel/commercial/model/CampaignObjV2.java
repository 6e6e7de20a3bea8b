package com.zenvevel.commercial.model;

import org.parceler.Parcel;

//===================================第二版本接口==================//
@Parcel
public class CampaignObjV2 {
    //广告id
    public String NO;
    //广告图片地址
    public String picUrl;
    //活动地址
    public String activityUrl;
    //到期时间
    public String expired;
}
