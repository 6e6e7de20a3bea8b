/*
 * Counts ads for one page, such as one ad on the home page.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

public class Badge extends Base{
    /**
     * pageName : 首页
     * adNum : 1
     */

    public String pageName;
    public int adNum;
}
