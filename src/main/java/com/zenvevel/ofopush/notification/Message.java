/*
 * Banner content for NotifyWindowView: push id for click tracking, type ("link" opens the intent),
 * text and intent.
 */
package com.zenvevel.ofopush.notification;

import android.content.Intent;

public class Message {
    public String pushId;
    public String type;
    public String text;
    public Intent intent;

    public Message(String pushId, String type, String text, Intent intent) {
        this.type = type;
        this.pushId = pushId;
        this.text = text;
        this.intent = intent;
    }
}
