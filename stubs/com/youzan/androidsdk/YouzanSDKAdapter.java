/*
 * Stand-in for the Youzan mall SDK (com.youzan.androidsdk), which no package registry serves.
 * Own code, written from the one caller (YouzanMoudle: new YouzanSDKAdapter() passed to YouzanSDK.init).
 */
package com.youzan.androidsdk;

public class YouzanSDKAdapter {
}
