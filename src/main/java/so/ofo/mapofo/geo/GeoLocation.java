package so.ofo.mapofo.geo;

import android.location.Location;

import com.zenvevel.map.model.CommonPosition;

/**
 * A position fix (the shared CommonPosition) that can tell whether another fix lies within a
 * given distance of it.
 */
public abstract class GeoLocation extends CommonPosition {

    /**
     * True when other is no more than meters away (great-circle distance); false for null.
     */
    public boolean isWithin(GeoLocation other, float meters) {
        if (other == null) {
            return false;
        }
        float[] results = new float[1];
        Location.distanceBetween(getLatitude(), getLongitude(), other.getLatitude(), other.getLongitude(), results);
        return results[0] <= meters;
    }
}
