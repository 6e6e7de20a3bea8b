/*
 * Nests a response type whose info field holds the same-named Ads_v2 model.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

public class Response {
    public static class Ads_v2 extends Base {
        public com.zenvevel.commercial.model.Ads_v2 info;
    }
}
