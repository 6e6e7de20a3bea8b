/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no package registry serves (its real map draws
 * with native code).
 * Own code: the coordinate systems a caller can choose (the tree uses GCJ02).
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
