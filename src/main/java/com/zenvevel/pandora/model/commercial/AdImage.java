/*
 * Image asset reference: a URL string with its width and height.
 */
package com.zenvevel.pandora.model.commercial;

import com.zenvevel.pandora.model.Base;

public class AdImage extends Base{
    public String url;
    public int width;
    public int height;
}
