/*
 * Two push switches; Config$$Parcelable copies the object whole through writeSerializable rather
 * than field by field.
 */
package com.zenvevel.config.model;

import com.zenvevel.pandora.model.Base;

public class PushConfig extends Base{
    public boolean open;
    public boolean keepalive;
}
