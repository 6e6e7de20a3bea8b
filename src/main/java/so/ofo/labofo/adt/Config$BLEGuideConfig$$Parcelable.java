/*
 * Flattens a Config.BLEGuideConfig, an int count and a title string, into a Parcel and rebuilds it
 * as a Parcelable. Config's wrapper calls write and read directly with its own identity map.
 * writeToParcel and the CREATOR start a fresh map for a parcel holding only this object.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Config$BLEGuideConfig$$Parcelable
        implements Parcelable, ParcelWrapper<Config.BLEGuideConfig>
{

    public static final Parcelable.Creator<Config$BLEGuideConfig$$Parcelable> CREATOR = new Parcelable.Creator<Config$BLEGuideConfig$$Parcelable>() {

        @Override
        public Config$BLEGuideConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new Config$BLEGuideConfig$$Parcelable(Config$BLEGuideConfig$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Config$BLEGuideConfig$$Parcelable[] newArray(int size) {
            return new Config$BLEGuideConfig$$Parcelable[size];
        }
    };
    private Config.BLEGuideConfig bLEGuideConfig$$0;

    public Config$BLEGuideConfig$$Parcelable(Config.BLEGuideConfig bLEGuideConfig) {
        bLEGuideConfig$$0 = bLEGuideConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(bLEGuideConfig$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Config.BLEGuideConfig bLEGuideConfig, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An object already in the identity map is written as its identity alone. A first sighting
        // gets a new identity, followed by times and then title.
        int identity = identityMap.getKey(bLEGuideConfig);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(bLEGuideConfig));
            parcel.writeInt(bLEGuideConfig.times);
            parcel.writeString(bLEGuideConfig.title);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Config.BLEGuideConfig getParcel() {
        return bLEGuideConfig$$0;
    }

    public static Config.BLEGuideConfig read(Parcel parcel, IdentityCollection identityMap) {
        // The first int is always the identity. Field data follows only when the identity is new.
        int identity = parcel.readInt();
        Config.BLEGuideConfig bLEGuideConfig;
        // A known, finished identity returns the instance built earlier without reading more. One
        // still reserved means a loop, and read throws.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            bLEGuideConfig = (Config.BLEGuideConfig) identityMap.get(identity);
        } else {
            // The reservation registers the instance before its fields are read. The fields are
            // then read in write's order, title after times.
            int reservation = identityMap.reserve();
            bLEGuideConfig = new Config.BLEGuideConfig();
            identityMap.put(reservation, bLEGuideConfig);
            bLEGuideConfig.times = parcel.readInt();
            bLEGuideConfig.title = parcel.readString();
            identityMap.put(identity, bLEGuideConfig);
        }
        return bLEGuideConfig;
    }
}
