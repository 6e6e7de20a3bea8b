/*
 * A Parceler model for a report type: image, name, optional Integer type code and url.
 */
package com.zenvevel.config.model;

import org.parceler.Parcel;

@Parcel
public class ReportType {
    public String img;
    public String name;
    public Integer type;
    public String url;
}
