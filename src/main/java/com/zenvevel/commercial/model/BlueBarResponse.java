/*
 * Wraps the BlueBar model: one item with id, text, action and two nullable integer type codes.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

public class BlueBarResponse {
    public static class BlueBar extends Base{
        public String id;
        public String text;
        public String action;
        public Integer type;
        public Integer maintype;
    }
}
