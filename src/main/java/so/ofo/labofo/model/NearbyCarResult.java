/*
 * Serializable result of a nearby-vehicle query: a zoom level, an array of cars with positions and
 * types, and an array of circular areas each given by a centre and a radius.
 */
package so.ofo.labofo.model;

import java.io.Serializable;

public class NearbyCarResult implements Serializable {

    public int zoomLevel;

    public NearbyCar[] cars;
    public RedPacketArea[] redPacketAreas;

    public static class NearbyCar implements Serializable {
        public double lat;
        public double lng;

        public String carno;
        public int bicycleType;

        public String userIdLast;
        public String icon;
    }

    /**
     * Each area is a circle given as a centre point and a radius; the radius unit is not fixed
     * here.
     */
    public static class RedPacketArea implements Serializable {
        public double lat;
        public double lng;
        public double radius;
    }
}
