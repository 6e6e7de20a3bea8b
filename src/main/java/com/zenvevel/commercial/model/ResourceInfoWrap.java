/*
 * Response wrapper that groups resource results per slot: splash, pop-up, riding video, blue bar
 * and unlocking.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

public class ResourceInfoWrap extends Base {
    //启动页
    public ResourceInfo splash;
    public ResourceInfo popUp;
    //骑行页视频
    public ResourceInfo ridingVideo;
    public ResourceInfo blueBar;
    public ResourceInfo unlocking;
}
