/*
 * Describes one ad picture by its URL, width and height, as nested in AdDetail.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

public class AdImage extends Base{
    public String url;
    public int    width;
    public int    height;
}
