/*
 * Parceler-annotated holder of an int flag and a page string, parcelled by
 * AdoptConfig$$Parcelable.
 */
package com.zenvevel.config.model;

import org.parceler.Parcel;

@Parcel
public class AdoptConfig {
    public int isOpened;//认领单车功能是否开启
    public String homepage; //认领单车页面
}
