package so.ofo.labofo.neogeo;

import com.zenvevel.map.model.CommonPosition;

import so.ofo.mapofo.geo.GeoLocation;

/**
 * Continuous location updates as GeoLocation fixes: a Listener registered with LocationWatcher
 * receives each fix of the app's positioning (PositioningHub) while its activity lives.
 */
public final class LocationTracker {

    private LocationTracker() {
    }

    public interface Listener {
        void onLocationChanged(GeoLocation location);
    }

    /** The app's position fix seen as a GeoLocation. */
    public static GeoLocation of(final CommonPosition position) {
        return new GeoLocation() {
            @Override public float getLatitude() {
                return position.getLatitude();
            }

            @Override public float getLongitude() {
                return position.getLongitude();
            }

            @Override public float getAltitude() {
                return position.getAltitude();
            }

            @Override public float getSpeed() {
                return position.getSpeed();
            }

            @Override public float getAccuracy() {
                return position.getAccuracy();
            }

            @Override public long getTime() {
                return position.getTime();
            }

            @Override public String getCity() {
                return position.getCity();
            }

            @Override public float getBearing() {
                return position.getBearing();
            }

            @Override public int getLocationType() {
                return position.getLocationType();
            }
        };
    }
}
