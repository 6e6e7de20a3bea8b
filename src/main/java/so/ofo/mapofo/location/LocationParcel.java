/*
 * Holds one AMap location fix as plain fields so it can travel inside a Bundle or Message as a
 * Parcelable. startLocation fills the fields from a live fix, writeToParcel writes them in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package so.ofo.mapofo.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;

/**
 * A parcelable copy of one AMap fix, sent by LocationBackGroundService to its clients under
 * "locationkey" in message 1005.
 */
public class LocationParcel implements Parcelable {
    private double latitude;
    private double longitude;
    private float accuracy;
    private String address;
    private long time;
    private int errorCode;

    /**
     * A bare instance keeps every number at zero and the address null until startLocation copies a
     * fix into it.
     */
    public LocationParcel() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: double, double, float,
     * string, long, int. Adding or moving a field in only one of the two places makes every later
     * field read the wrong bytes.
     */
    protected LocationParcel(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readFloat();
        address = in.readString();
        time = in.readLong();
        errorCode = in.readInt();
    }

    /**
     * Copies the fields of the fix; a null fix leaves the parcel as it is.
     */
    public void startLocation(AMapLocation location) {
        if (location == null) {
            return;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        address = location.getAddress();
        time = location.getTime();
        errorCode = location.getErrorCode();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return address;
    }

    public long getTime() {
        return time;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(accuracy);
        dest.writeString(address);
        dest.writeLong(time);
        dest.writeInt(errorCode);
    }

    /**
     * The Parcelable machinery looks up this public static field by name, and unparcelling fails
     * without it.
     */
    public static final Creator<LocationParcel> CREATOR = new Creator<LocationParcel>() {
        @Override
        public LocationParcel createFromParcel(Parcel in) {
            return new LocationParcel(in);
        }

        @Override
        public LocationParcel[] newArray(int size) {
            return new LocationParcel[size];
        }
    };
}
