/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree HTTP tasks and callbacks: the raw response text of a request.
 */
package com.unicom.xiaowo.login.net;

public interface Callback2 {
    void onResult(String response);
}
