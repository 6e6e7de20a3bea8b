/*
 * Adapts an AMap Circle to the ICircle interface so callers can remove it; the held circle may be
 * null or replaced through setCircle.
 */
package so.ofo.mapofo.alimap.model;

import com.amap.api.maps.model.Circle;
import com.zenvevel.map.model.ICircle;

/**
 * Circle类的封装
 */
public class CircleWrapper implements ICircle {
    private Circle circle;

    public CircleWrapper(Circle circle) {
        this.circle = circle;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }
    /**
     * 删除当前圆
     */
    @Override
    public void remove() {
        if(circle!=null){
            circle.remove();
        }
    }
}
