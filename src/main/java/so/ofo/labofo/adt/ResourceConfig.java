/*
 * Holds imgurl, link and an int id; isShow is true only when both strings are non-empty.
 */
package so.ofo.labofo.adt;

import android.text.TextUtils;

import org.parceler.Parcel;

/**
 * 一个资源的配置
 *
 */
@Parcel
public class ResourceConfig {

    public String imgurl;

    public String link;

    public int id;

    public boolean isShow() {
        return !TextUtils.isEmpty(imgurl) && !TextUtils.isEmpty(link);
    }
}
