/*
 * A plain holder for a patch's label, path, count, timestamp and size, plus three int mode
 * constants numbered 0, 1 and 2.
 */
package com.zenvevel.config.model;

public class TinkerPatchInfo {
    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    public String label;
    public String path;
    public int count;
    public long timestamp;
    public long size;
}
