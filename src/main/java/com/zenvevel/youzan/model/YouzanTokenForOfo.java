/*
 * Token payload of the /yz/auth responses, copied by the presenter into a YouzanToken.
 */
package com.zenvevel.youzan.model;

import com.zenvevel.pandora.model.Base;

public class YouzanTokenForOfo extends Base {
    public String access_token;
    public String cookie_key;
    public String cookie_value;
}
