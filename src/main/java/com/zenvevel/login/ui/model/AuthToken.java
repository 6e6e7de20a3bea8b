/*
 * Token pair with a validity flag, both Serializable and parcelable through AuthToken$$Parcelable.
 */
package com.zenvevel.login.ui.model;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class AuthToken implements Serializable {
    public boolean isValid;
    public String token;
    public String refreshToken;
}
