/*
 * Parcelable container for the three ad arrays handled by Ads_v2$$Parcelable.
 */
package com.zenvevel.commercial.model;

import org.parceler.Parcel;

@Parcel
public class Ads_v2 {

    public Campaign[] activity;
    public Drawer[] drawer;
    public Splash[] splash;
}
