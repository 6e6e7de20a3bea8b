/*
 * A Parceler model holding an array of ReportType, which may be null.
 */
package com.zenvevel.config.model;

import org.parceler.Parcel;

@Parcel
public class ReportConfig {
    public ReportType[] types;
}
