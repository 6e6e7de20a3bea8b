/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no package registry serves.
 * Own code, written from the project's OfoMiuiPushReceiver: a command result with its arguments.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final List<String> commandArguments;

    public MiPushCommandMessage(List<String> commandArguments) {
        this.commandArguments = commandArguments;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
