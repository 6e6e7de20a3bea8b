/*
 * Serializable registration record: client id, register id, device number, device model and
 * integer device type.
 */
package com.zenvevel.ofopush.model;

import java.io.Serializable;

public class VendorRegisterInfo implements Serializable {
    public String cid;
    public String registerId;
    public String deviceNo;
    public String deviceModel;
    public int deviceType;
}
