/*
 * Ad entry with image, link, id, start and expiry, parcelled by Campaign$$Parcelable.
 */
package com.zenvevel.commercial.model;

import org.parceler.Parcel;

/**
 * v2的杂七杂八的广告
 */
@Parcel
public class Campaign {
    public String img;
    public long expire;
    public String link;
    public String id;
    public long starts;
}
