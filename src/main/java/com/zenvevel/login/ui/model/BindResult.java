/*
 * Profile strings returned by bind and unbind calls, parceled by BindResult$$Parcelable.
 */
package com.zenvevel.login.ui.model;

import org.parceler.Parcel;

@Parcel
public class BindResult {
    public String userImg;
    public String nickName;
    public String userName;
}
