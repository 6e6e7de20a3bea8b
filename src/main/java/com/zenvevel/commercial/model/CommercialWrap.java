/*
 * Carries two integer keys and an Intent as one Base value.
 */
package com.zenvevel.commercial.model;

import android.content.Intent;

import com.zenvevel.pandora.model.Base;

public class CommercialWrap  extends Base {
    public int mainViewKey;
    public int mainBlueBarClickKey;
    public Intent intent;

}
