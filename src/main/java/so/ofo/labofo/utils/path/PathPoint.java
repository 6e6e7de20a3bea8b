package so.ofo.labofo.utils.path;

import com.amap.api.maps.model.LatLng;

/**
 * One recorded point of a ride path, as the path screens hand it to {@link PathSimplifier}: its
 * position among the kept points, where it lies, and the speed and bearing recorded with it (0
 * when the row carried none).
 */
public class PathPoint {
    private final int index;
    private final LatLng latLng;
    private final double speed;
    private final double bearing;

    private PathPoint(int index, LatLng latLng, double speed, double bearing) {
        this.index = index;
        this.latLng = latLng;
        this.speed = speed;
        this.bearing = bearing;
    }

    public static PathPoint create(int index, LatLng latLng, double speed, double bearing) {
        return new PathPoint(index, latLng, speed, bearing);
    }

    public int getIndex() {
        return index;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public double getSpeed() {
        return speed;
    }

    public double getBearing() {
        return bearing;
    }
}
