/*
 * Serializable record of a red dot marked as read, holding its id and a time.
 */
package com.zenvevel.pandora.model;

import java.io.Serializable;

public class ReadRedDotInfo implements Serializable {
    public String id;
    public long time;
}
