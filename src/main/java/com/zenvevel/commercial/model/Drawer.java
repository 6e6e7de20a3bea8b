/*
 * Ad entry with image, link, id, start and expiry, parcelled by Drawer$$Parcelable.
 */
package com.zenvevel.commercial.model;

import org.parceler.Parcel;

@Parcel
public class Drawer {
    public String img;
    public long expire;
    public String link;
    public String id;
    public long starts;
}
