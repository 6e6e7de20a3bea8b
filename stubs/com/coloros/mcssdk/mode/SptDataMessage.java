/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk), which no package registry serves.
 * Own code, written from the project's OPPOPushService: a pass-through message with its content.
 */
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private final String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
