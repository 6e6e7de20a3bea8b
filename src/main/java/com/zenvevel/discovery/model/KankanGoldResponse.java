/*
 * Holds one income value, kept as a string rather than a number.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

/**
 * @ClassName KankanGoldResponse
 * @Description KankanGoldResponse
 */

public class KankanGoldResponse extends Base {

    public String income;

}
