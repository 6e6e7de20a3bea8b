/*
 * Carries two strings, cid and requestId, for a gold config request.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

/**
 * @ClassName KankanGoldConfigRequest
 * @Description KankanGoldConfigRequest
 */

public class KankanGoldConfigRequest extends Base {


    /**
     * cid
     */
    public String cid;
    public String requestId;

}
