/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no package registry serves.
 * Own code, written from the project's OfoMiuiPushReceiver: a push message with its content.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
