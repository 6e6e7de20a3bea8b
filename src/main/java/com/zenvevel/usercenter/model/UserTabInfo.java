/*
 * Serializable holder pairing a tips string with a list of menu containers.
 */
package com.zenvevel.usercenter.model;

import java.io.Serializable;
import java.util.List;

public class UserTabInfo implements Serializable {
    public String tips;
    public List<MenuContainer> menus;
}
