/*
 * Serializable holder of an id, a name and a list of MenuItem entries.
 */
package com.zenvevel.usercenter.model;

import java.io.Serializable;
import java.util.List;

public class MenuContainer implements Serializable {
    public String id;
    public String name;
    public List<MenuItem> items;
}
