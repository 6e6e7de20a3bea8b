/*
 * Search query parameters: the query text, a city, a category and a result count.
 */
package so.ofo.labofo.model;

/**
 * 搜索请求的类
 */
public class PoiParams {
    public String mQuery;
    public String mCity;
    public String mCtgr;
    public int mCount;
}
