/*
 * Stand-in for the Getui push SDK (com.igexin), which no package registry serves.
 * Own code: the project only names this notification message type in callbacks, so it holds nothing.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
