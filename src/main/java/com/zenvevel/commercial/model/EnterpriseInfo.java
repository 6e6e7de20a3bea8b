/*
 * Serializable enterprise profile for a user, with ids, name, description, background image and
 * logo; IS_ENTERPRISE_USER is 1.
 */
package com.zenvevel.commercial.model;

import java.io.Serializable;

public class EnterpriseInfo implements Serializable {
    public static final int IS_ENTERPRISE_USER = 1;
    public boolean isEuser;
    public String uid;

    public String eid;
    public String name;
    public String desc;
    public String bgUrl;
    public String logo;
}
