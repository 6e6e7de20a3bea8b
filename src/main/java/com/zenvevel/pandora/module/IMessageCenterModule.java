/*
 * Declares one argument-free operation that opens the message center.
 */
package com.zenvevel.pandora.module;

public interface IMessageCenterModule extends IModule {
    void openMessageCenter();
}
