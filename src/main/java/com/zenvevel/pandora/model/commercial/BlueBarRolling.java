/*
 * Blue-bar data: an interval value and a list of RollingMaterial entries, each an image and a
 * target.
 */
package com.zenvevel.pandora.model.commercial;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

public class BlueBarRolling extends Base {
    public long rollingInterval;
    public ArrayList<RollingMaterial> rollingMaterials;
}
