/*
 * Holds fixed build settings for the Sina sharing module: a build type, a debug switch, a version
 * name, a package name and sentinel values.
 */
package com.umeng.socialize.simple.sina;

public final class SinaConstants {
    public static final String BUILD_TYPE="release";
    public static final boolean DEBUG_FLAG=false;
    public static final int INVALID_VALUE=-1;
    public static final String NO_VALUE="";
    public static final String VERSION_NAME="6.9.3";
    public static final String EMPTY_VALUE="";
    public static final String PACKAGE_NAME="com.umeng.socialize.simple.sina";
}
