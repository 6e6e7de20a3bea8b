package com.zenvevel.login.ui.model;

import org.parceler.Parcel;

/**
 * Parcelled through Parceler as an id followed by infoStr; see AlipayAuthInfo$$Parcelable.
 */
@Parcel
public class AlipayAuthInfo {
    //auth的参数信息
    public String infoStr;
}
