/*
 * Server reply for one page: the messages plus a time value.
 */
package com.zenvevel.messagecenter.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

public class MessageWraper extends Base {
    public ArrayList<Message> message;
    public long time;
}
