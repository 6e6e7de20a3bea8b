/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree PrecheckCallback: the values kept for one sign-in attempt.
 */
package com.unicom.xiaowo.login.util;

import java.util.HashMap;
import java.util.Map;

public final class Session {
    private static final Session INSTANCE = new Session();

    private final Map<String, String> values = new HashMap<>();

    private Session() {
    }

    public static Session getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void clear() {
        values.clear();
    }
}
