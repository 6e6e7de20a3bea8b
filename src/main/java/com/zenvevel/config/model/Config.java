/*
 * Parceler-annotated root of the app configuration, holding nested setting objects plus flags,
 * ints and collections; Config$$Parcelable moves the whole tree through a Parcel.
 */
package com.zenvevel.config.model;

import java.util.HashMap;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Config {
    public AdoptConfig adopt;//认领单车配置
    public PushConfig push;//推送配置
    public ReportConfig report;

    public ResourceConfig resource;
    public boolean httpDNSEnabled;
    public boolean http2Enabled;
    @Deprecated
    public boolean vagrantCarEnable;
    public HashMap<String, Integer> abtest; // ABTest 的开关
    public String valuation; // 车辆估值

    public BlutoothConfig bluetooth;//检查蓝牙的配置

    public RedPacketAreaConfig redPacketArea;

    /**
     * Kept nullable across parceling by a leading flag int.
     */
    public Integer voiceType;//语音播报

    public Feedback feedback;//意见反馈

    public BLEGuideConfig hint;

    /**
     * Null and empty stay distinct when parcelled, and read always rebuilds the list as an
     * ArrayList.
     */
    public List<String> jumpHostWhiteList;//链接白名单

    public Integer inputType;//扫码输入框的类型

    public double douglas; // 道格拉斯－普克抽稀算法最大误差值

    public int splashWaitTime;//启动page,停留时间

    public VagrantInfo vagrantInfo;

    /**
     * Parcelled by Config$Feedback$$Parcelable as a single 1 or 0 int.
     */
    @Parcel
    public static class Feedback {
        public boolean isOpened;//意见反馈是否开启
    }

    @Parcel
    public static class BLEGuideConfig {
        public int times;
        public String title;
    }
}
