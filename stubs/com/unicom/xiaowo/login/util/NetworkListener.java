/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree NetworkCallback that implements it: told which network to use.
 */
package com.unicom.xiaowo.login.util;

import android.net.Network;

public interface NetworkListener {
    void onNetwork(Network network);
}
