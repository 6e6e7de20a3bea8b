/*
 * Replays a stored mock location into the positioning hub for testing, through a lazily created
 * singleton. applyMockLocation reads a LocationInfo saved under MOCK_LOCATION_KEY, turns it into a
 * GPS-provider Location and then into an AMapLocation marked as mock, and sets that as the hub's
 * last location.
 */
package so.ofo.labofo.activities.debug;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import so.ofo.labofo.neogeo.LocationInfo;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.storage.OfoCommonStorage;

public class QAPlugin {
    public static final String MOCK_LOCATION_KEY = "KEY_QA_PLUGIN_MOCK_LOCATION";
    private static QAPlugin sQAPlugin;

    private QAPlugin() {
    }

    public static QAPlugin getInstance(){
        return sQAPlugin == null ? (sQAPlugin = new QAPlugin()) : sQAPlugin;
    }

    public void applyMockLocation(){
        LocationInfo location = OfoCommonStorage.getInstance().get(MOCK_LOCATION_KEY, LocationInfo.class);
        // With nothing stored under the key, the hub's last location is left untouched.
        if (location == null) return;
        Location fakeLocation = new Location(LocationManager.GPS_PROVIDER);
        fakeLocation.setLatitude(location.getLatitude());
        fakeLocation.setLongitude(location.getLongitude());

        final AMapLocation mapLocation = new AMapLocation(fakeLocation);
        // The country is set to one of two fixed names, chosen by whether the coordinates fall
        // inside the map provider's data coverage.
        if (CoordinateConverter.isAMapDataAvailable
                (fakeLocation.getLatitude(), fakeLocation.getLongitude())) {
            mapLocation.setCountry("中国");
        } else {
            mapLocation.setCountry("模拟国家");
        }
        mapLocation.setCity(location.getCityName());
        mapLocation.setMock(true);
        PositioningHub.getInstance().setLastLocation(mapLocation);
    }
}
