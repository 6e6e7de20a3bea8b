/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the one caller (so.ofo.social.instance.ShareInstance): the share targets it maps to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE,
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    ALIPAY,
    DINGTALK,
    SMS
}
