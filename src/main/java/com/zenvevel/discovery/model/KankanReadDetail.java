package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

/**
 * @ClassName KankanReadDetail
 * @Description KankanReadDetail
 */

public class KankanReadDetail extends Base {


    /**
     * time
     * count
     */

    public long time;
    /**
     * time is a long and count is an int; both are zero until set.
     */
    public int count;

}
