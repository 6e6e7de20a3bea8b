/*
 * Icon and colour strings for the riding video: normal and selected light and sound icons, a
 * message icon, and colours for the message, buttons and riding time.
 */
package com.zenvevel.pandora.model.commercial;

import com.zenvevel.pandora.model.Base;

public class RidingVideoIcon extends Base {
    public String lightIconNormal;
    public String lightIconSelected;
    public String soundsIconSelected;
    public String soundsIconNormal;
    public String buttonMessageColor;
    public String messageIcon;
    public String messageColor;
    public String buttonBackColor;
    public String ridingTimeColor;
}
