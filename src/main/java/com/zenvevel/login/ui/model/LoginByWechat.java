/*
 * Reply of the matching login call, holding a token and refresh token alongside Base fields.
 */
package com.zenvevel.login.ui.model;

import com.zenvevel.pandora.model.Base;

public class LoginByWechat extends Base {

    public String refreshToken;
    public String token;
}
