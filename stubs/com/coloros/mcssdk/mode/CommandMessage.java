/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk), which no package registry serves.
 * Own code: the project only names this message type in a callback, so it holds nothing.
 */
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
