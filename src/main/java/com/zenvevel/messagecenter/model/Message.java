/*
 * One notice item as parsed from the server reply and cached locally as JSON.
 */
package com.zenvevel.messagecenter.model;

import com.zenvevel.pandora.model.Base;

public class Message extends Base {
    public String content;
    public String title;
    public String iconUrl;
    public String jumpUrl;
    public int classify;
    public int jumpType;
    public long time;
}
