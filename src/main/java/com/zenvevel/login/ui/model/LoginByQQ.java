/*
 * Login reply adding a token and refresh token to the fields inherited from Base.
 */
package com.zenvevel.login.ui.model;

import com.zenvevel.pandora.model.Base;

public class LoginByQQ extends Base {

    public String refreshToken;

    public String token;

}
