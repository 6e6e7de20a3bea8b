/*
 * Writes a RedPacketArea into an Android Parcel as an identity key plus three doubles and rebuilds
 * it from the same layout. Because all its fields are primitives, no null markers are written.
 * NearbyCarInfo$$Parcelable calls write and read for each area with its shared IdentityCollection,
 * while the CREATOR and writeToParcel each use a fresh one.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RedPacketArea$$Parcelable implements Parcelable, ParcelWrapper<RedPacketArea> {
    private RedPacketArea redPacketArea;

    public static final RedPacketArea$$Parcelable.RedPacketAreaCreator CREATOR = new RedPacketArea$$Parcelable.RedPacketAreaCreator();

    public RedPacketArea$$Parcelable(RedPacketArea redPacketArea) {
        this.redPacketArea = redPacketArea;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(redPacketArea, parcel, flags, new IdentityCollection());
    }

    /**
     * The order is lng, radius, lat, which is not the declaration order in RedPacketArea; read
     * relies on this order, so both must change together. An area at lat 1.0, lng 2.0, radius 3.0
     * is written as key, 2.0, 3.0, 1.0.
     */
    public static void write(RedPacketArea redPacketArea, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(redPacketArea);
        // An area already in the collection is written as its key alone.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(redPacketArea));
            parcel.writeDouble(redPacketArea.lng);
            parcel.writeDouble(redPacketArea.radius);
            parcel.writeDouble(redPacketArea.lat);
        }
    }

    public int describeContents() {
        return 0;
    }

    public RedPacketArea getParcel() {
        return redPacketArea;
    }

    public static RedPacketArea read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A reserved but unfilled slot signals a reference loop and aborts reading with
        // ParcelerRuntimeException.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RedPacketArea) identityMap.get(identity);
        } else {
            // The object is registered under its reserved key before its fields are read.
            int reservation = identityMap.reserve();
            RedPacketArea redPacketArea = new RedPacketArea();
            identityMap.put(reservation, redPacketArea);
            // Reading in lat-first order would silently swap latitude and longitude, since all
            // three values are doubles.
            redPacketArea.lng = parcel.readDouble();
            redPacketArea.radius = parcel.readDouble();
            redPacketArea.lat = parcel.readDouble();
            return redPacketArea;
        }
    }

    public static final class RedPacketAreaCreator implements Creator<RedPacketArea$$Parcelable> {

        public RedPacketAreaCreator() {
        }

        @SuppressWarnings({"unchecked"})
        public RedPacketArea$$Parcelable createFromParcel(Parcel parcel) {
            return new RedPacketArea$$Parcelable(RedPacketArea$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public RedPacketArea$$Parcelable[] newArray(int size) {
            return new RedPacketArea$$Parcelable[size];
        }
    }
}
