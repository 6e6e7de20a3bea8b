/*
 * Serializable record that pairs a NewMsg with a jump URL, a time value and an id.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.NewMsg;

import java.io.Serializable;

public class MessageCenter implements Serializable {

    public NewMsg newMsg;

    public String jumpUrl;

    public long time;

    public String id;
}
