/*
 * A Parceler model with one int flag, isOpened, copied by its $$Parcelable wrapper.
 */
package com.zenvevel.config.model;

import org.parceler.Parcel;

@Parcel
public class RedPacketAreaConfig {
    public int isOpened;
}
