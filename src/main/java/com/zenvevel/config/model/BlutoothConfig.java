/*
 * Parceler-annotated bluetooth scan settings: an active switch plus two int values.
 */
package com.zenvevel.config.model;

import org.parceler.Parcel;

@Parcel
public class BlutoothConfig {
    public boolean active;
    public int scanDuration;//搜索蓝牙设备时间
    public int scanLimit;
}
