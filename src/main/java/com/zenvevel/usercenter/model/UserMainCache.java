/*
 * Pairs two tab-and-item configurations, held in the fields qa and prod.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

public class UserMainCache extends Base {

    public UserTabAndItemInfo qa;
    public UserTabAndItemInfo prod;

}
