/*
 * Pop-up logo data: image and target URLs, show and click tracking URLs, start and expiry times,
 * and a standAlone flag.
 */
package com.zenvevel.pandora.model.commercial;

import com.zenvevel.pandora.model.Base;

public class PopUpLogo extends Base{
    public String pLogoImageUrl;
    public String pLogoTargetUrl;
    public String clickUrl;
    public String showUrl;
    public long startTime;
    public long expireTime;
    public boolean standAlone;
}
