/*
 * A Parceler model for an image resource with a target link and an int id.
 */
package com.zenvevel.config.model;

import android.text.TextUtils;

import org.parceler.Parcel;

@Parcel
public class ResourceConfig {
    public String imgurl;
    public String link;
    public int id;

    /**
     * Returns true only when both imgurl and link are non-null and non-empty, since
     * TextUtils.isEmpty counts null as empty.
     */
    public boolean isShow(){
        return !TextUtils.isEmpty(imgurl) && !TextUtils.isEmpty(link);
    }
}
