/*
 * Video asset holding its url and a videoLogo string.
 */
package com.zenvevel.pandora.model.commercial;

import com.zenvevel.pandora.model.Base;

public class Video extends Base {
    public String url;
    public String videoLogo;

}
