/*
 * Theme patch record whose JSON name for resource_expand is set explicitly for Gson. It is passed
 * around as a Parcel through its Parceler wrapper.
 */
package so.ofo.labofo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import org.parceler.Parcel;

/**
 * The patch model for theme
 */

@Parcel
public class ThemePatch {

    /**
     * The value of onlyWifi that limits downloading to wifi.
     */
    public static final int ONLY_DOWNLOAD_IN_WIFI = 1;

    @SerializedName(value = "resource_expand")
    public ArrayList<String> resource_expand;

    /**
     * No SerializedName is given, so Gson maps this field by its own name.
     */
    public HashMap<String, String> resourceLocationMap;

    public int lastUnzipTime;

    public int themeId;

    public long startTime;

    public long endTime;

    // 取值 ONLY_DOWNLOAD_IN_WIFI 表示只在wifi下下载
    public int onlyWifi;

    public String url;

    public String md5;
}
