/*
 * Holds one int day value for a sign-in detail.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

/**
 * @ClassName KankanSigninDetail
 * @Description KankanSigninDetail
 */

public class KankanSigninDetail extends Base {

    public int day;
}
