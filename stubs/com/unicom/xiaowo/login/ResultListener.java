/*
 * Stand-in for com.unicom.xiaowo.login.ResultListener of China Unicom's one-tap sign-in SDK, which no
 * package registry serves (the tree holds only part of that SDK). Own code, written from its callers.
 */
package com.unicom.xiaowo.login;

public interface ResultListener {
    void onResult(String result);
}
