/*
 * Adapts an AMap Polygon to the IPolygon interface; remove and setFillColor forward to it and do
 * nothing when the wrapped polygon is null.
 */
package so.ofo.mapofo.alimap.model;

import com.amap.api.maps.model.Polygon;
import com.zenvevel.map.model.IPolygon;

/**
 * Polygon的封装
 */
public class PolygonWrapper implements IPolygon {

    private Polygon polygon;

    public PolygonWrapper(Polygon polygon) {
        this.polygon = polygon;
    }

    /**
     * 移除当前多边形
     */
    @Override
    public void remove(){
        if(polygon!=null){
            polygon.remove();
        }
    }
    /**
     * 设置画多边形的填充颜色 (int类型 ARGB值)
     */
    @Override
    public void setFillColor(int color){
        if(polygon!=null){
            polygon.setFillColor(color);
        }
    }
}
