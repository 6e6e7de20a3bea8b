package com.zenvevel.config.model;

import org.parceler.Parcel;

/**
 * A null startTime or endTime survives parcelling through a presence flag.
 */
@Parcel
public class AppResourceConfig {
    public String url;
    public Long startTime;
    public Long endTime;
}
