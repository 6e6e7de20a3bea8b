package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

/**
 * @ClassName FeedOpsResult
 */

public class FeedOpsResult extends Base{

    /**
     * op : true
     */

    public boolean op;
}
