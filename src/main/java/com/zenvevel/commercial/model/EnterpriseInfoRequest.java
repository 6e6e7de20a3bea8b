/*
 * Request body with a new unique id per instance and fixed page, os and API version strings.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.discovery.utils.UniqueIdUtils;
import com.zenvevel.pandora.model.Base;

public class EnterpriseInfoRequest extends Base {
    public String requestId = UniqueIdUtils.generateUniqueId();
    public String page = "main";
    public String os = "Android";
    public String apiVersion = "1.0";
}
