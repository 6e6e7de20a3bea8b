/*
 * Paging parameters for an ad request, set by the message ad loader.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

public class Feed extends Base {
    //每页条目数
    public int pageSize;
    //页码
    public int pageNum;
    //起始索引
    public int startIndex;
}
