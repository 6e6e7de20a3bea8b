/*
 * Stand-in for OpenUDID_manager of the open-source OpenUDID for Android library, which no package
 * registry serves. Own code, written from its one caller (CommonUtils.getUniqueId): it answers
 * whether an OpenUDID is known and what it is. Nothing in the app syncs one, so none is known and
 * the caller falls back to its own random id.
 */
package com.zenvevel.push.utils;

public class OpenUDID_manager {
    private static String openUDID;

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
