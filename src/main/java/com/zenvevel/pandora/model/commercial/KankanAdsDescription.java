/*
 * Text, colour, image URL and primary and backup targets for one ad element; under Gson the JSON
 * key img_url fills imgUrl.
 */
package com.zenvevel.pandora.model.commercial;

import com.google.gson.annotations.SerializedName;
import com.zenvevel.pandora.model.Base;

public class KankanAdsDescription extends Base{
    public String text;
    public String color;
    @SerializedName(value = "img_url")
    public String imgUrl;
    public String targetUrl;
    public String backupTargetUrl;
}
