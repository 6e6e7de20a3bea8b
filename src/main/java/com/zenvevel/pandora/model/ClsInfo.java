/*
 * Result model pairing an integer cls code with its description, and parcelable through Parceler.
 */
package com.zenvevel.pandora.model;

import org.parceler.Parcel;

@Parcel
public class ClsInfo extends Base {
	public int cls;
	public String clsDes;
}
