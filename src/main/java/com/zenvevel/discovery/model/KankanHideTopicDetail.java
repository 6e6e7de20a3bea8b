/*
 * Holds a single boolean op flag as its only field.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

/**
 * @ClassName KankanHideTopicDetail
 * @Description KankanHideTopicDetail
 */

public class KankanHideTopicDetail extends Base{
    public boolean op;
}
