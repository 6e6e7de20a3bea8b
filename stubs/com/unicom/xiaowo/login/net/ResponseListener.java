/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree callbacks that implement it: a result code (1 = body, 2 = empty)
 * and the response text.
 */
package com.unicom.xiaowo.login.net;

public interface ResponseListener {
    void onResponse(int resultCode, String result);
}
