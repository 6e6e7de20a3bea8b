/*
 * Empty Base subclass marked for Parceler, so it can be passed as a Parcelable with no fields of
 * its own.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

import org.parceler.Parcel;

@Parcel
public class TravelComment extends Base {
}
