/*
 * Splash model of timing, image, link, count and id fields, annotated for Parceler parcel support.
 */
package com.zenvevel.commercial.model;

import org.parceler.Parcel;

@Parcel
public class Splash {
    public long duration;
    public String img;
    public long expire;
    public String link;
    public int count;
    public int interval;
    public String id;
    public long starts;
}
