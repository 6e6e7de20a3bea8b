/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk), which no package registry serves.
 * Own code, written from the one caller (GetuiPushClient), which uses the obfuscated names declared here:
 * 槟榔() = the shared instance, 苹果(context, appKey, appSecret, callback) = register,
 * 苹果(aliases) = set aliases, 杏子(alias) = unset alias, 韭菜(tags) = set tags,
 * 苹果(weekDays, startHour, startMinute, endHour, endMinute) = push time window, 韭菜() = pause push.
 * There is no OPPO push service behind it: registration answers the callback with a failure code and
 * no register id; the other requests are kept locally and not confirmed.
 */
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    /** Code given to the register callback: the push service is not available. */
    public static final int CODE_NOT_AVAILABLE = -1;

    private static final PushManager INSTANCE = new PushManager();

    private final List<String> aliases = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private boolean paused;

    private PushManager() {
    }

    public static PushManager 槟榔() {
        return INSTANCE;
    }

    public void 苹果(Context context, String appKey, String appSecret, PushCallback callback) {
        if (callback != null) {
            callback.苹果(CODE_NOT_AVAILABLE, (String) null);
        }
    }

    public synchronized void 苹果(List<String> newAliases) {
        aliases.clear();
        if (newAliases != null) {
            aliases.addAll(newAliases);
        }
    }

    public synchronized void 杏子(String alias) {
        aliases.remove(alias);
    }

    public synchronized void 韭菜(List<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
    }

    public void 苹果(List<Integer> weekDays, int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void 韭菜() {
        paused = true;
    }
}
