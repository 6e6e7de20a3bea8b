package com.zenvevel.pandora.model;

import android.graphics.Rect;

import org.parceler.Parcel;

/**
 * One picture of a feed item (the pics list of the Kankan GraphQL news). bounds is the picture's
 * on-screen rectangle, set before the preview opens so it can zoom from there. Its fields must stay
 * in step with PicsBean$$Parcelable's write and read order.
 */
@Parcel
public class PicsBean extends Base {
    public boolean is_vedio;
    public String url;
    public int width;
    public int height;
    public String ptype;
    public transient Rect bounds;

    public String getUrl() {
        return url;
    }

    public String getPtype() {
        return ptype;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
