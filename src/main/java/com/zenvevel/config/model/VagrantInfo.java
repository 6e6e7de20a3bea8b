/*
 * A Parceler model holding a collector name and a car name.
 */
package com.zenvevel.config.model;

import org.parceler.Parcel;

@Parcel
public class VagrantInfo {
    public String collectorName;
    public String carName;
}
