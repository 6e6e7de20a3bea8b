/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk), which no package registry serves.
 * Own code, written from the one caller (GetuiPushClient): the shared instance, register, set aliases,
 * unset an alias, set tags, the push time window and pausing push.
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

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (callback != null) {
            callback.onRegister(CODE_NOT_AVAILABLE, null);
        }
    }

    public synchronized void setAliases(List<String> newAliases) {
        aliases.clear();
        if (newAliases != null) {
            aliases.addAll(newAliases);
        }
    }

    public synchronized void unsetAlias(String alias) {
        aliases.remove(alias);
    }

    public synchronized void setTags(List<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
    }

    public void setPushTime(List<Integer> weekDays, int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void pausePush() {
        paused = true;
    }
}
