/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk), which no package registry serves.
 * Own code, written from the project's anonymous implementation in GetuiPushClient, which overrides every
 * method under obfuscated names: 苹果(int code, String registerId) = registered, 苹果(int code) =
 * unregistered; the others report status, aliases, tags and accounts (their meaning is not used).
 */
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void 苹果(int code, String registerId);

    void 杏子(int code, String value);

    void 杏子(int code, int state);

    void 苹果(int code, int state);

    void 苹果(int code, List<SubscribeResult> result);

    void 槟榔(int code, List<SubscribeResult> result);

    void 韭菜(int code, List<SubscribeResult> result);

    void 苹果(int code);

    void 海棠(int code, List<SubscribeResult> result);

    void 杨桃(int code, List<SubscribeResult> result);

    void 黑莓(int code, List<SubscribeResult> result);

    void 香蕉(int code, List<SubscribeResult> result);

    void 杏子(int code, List<SubscribeResult> result);

    void 酸橙(int code, List<SubscribeResult> result);
}
