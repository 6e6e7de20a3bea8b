/*
 * One blue-bar item: an image string and its target.
 */
package com.zenvevel.pandora.model.commercial;

import com.zenvevel.pandora.model.Base;

public class RollingMaterial extends Base {
    public String blueBarImage;
    public String blueBarTarget;
}
