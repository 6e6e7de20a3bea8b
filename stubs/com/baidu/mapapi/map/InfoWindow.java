/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no package registry serves (its real map draws
 * with native code).
 * Own code: the tree only names this type (a field), so it holds nothing.
 */
package com.baidu.mapapi.map;

public class InfoWindow {
}
