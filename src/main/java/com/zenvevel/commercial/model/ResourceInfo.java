/*
 * Resource-slot response that holds ad entries and campaign entries as two AdDetail lists.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.commercial.AdDetail;

import java.util.ArrayList;

public class ResourceInfo extends Base {
    public ArrayList<AdDetail> ads;
    public ArrayList<AdDetail> campaigns;
}
