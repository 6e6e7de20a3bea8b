/*
 * Returns the city name of the last position held in LocationCache, or null when no position is
 * cached.
 */
package so.ofo.labofo.utils;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.location.LocationCache;

public class CityUtils {

    public static String getCurrentCity() {
        CommonPosition commonPosition = LocationCache.getInstance().getPosition();

        if (commonPosition != null) {
            return commonPosition.getCity();
        } else {
            return null;
        }
    }
}
