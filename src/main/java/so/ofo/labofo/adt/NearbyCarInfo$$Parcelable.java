/*
 * Serializes a NearbyCarInfo, including its arrays of cars and red packet areas, into an Android
 * Parcel and back. Each array is written as a count (-1 for a null array) followed by its
 * elements. The elements are handed to NearbyCar$$Parcelable and RedPacketArea$$Parcelable with
 * the same IdentityCollection, so an object repeated across the graph is stored once and later
 * referenced by key. The read side walks the parcel in the exact order write used: identity key,
 * cars, areas, then time.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NearbyCarInfo$$Parcelable implements Parcelable, ParcelWrapper<NearbyCarInfo> {
    private NearbyCarInfo nearbyCarInfo;

    public static final NearbyCarInfo$$Parcelable.NearbyCarInfoCreator CREATOR = new NearbyCarInfo$$Parcelable.NearbyCarInfoCreator();

    public NearbyCarInfo$$Parcelable(NearbyCarInfo nearbyCarInfo) {
        this.nearbyCarInfo = nearbyCarInfo;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(nearbyCarInfo, parcel, flags, new IdentityCollection());
    }

    /**
     * Example: two cars where both slots hold the same NearbyCar, plus a null redPacketAreas,
     * produce key, 2, the full first car, only that car's key for the second slot, -1, then the
     * time marker and its value if present.
     */
    public static void write(NearbyCarInfo nearbyCarInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(nearbyCarInfo);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(nearbyCarInfo));
            // A null array gets -1 while an empty one gets 0, so read can tell them apart.
            if (nearbyCarInfo.cars == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(nearbyCarInfo.cars.length);
                for (int i = 0; i < nearbyCarInfo.cars.length; i++) {
                    NearbyCar$$Parcelable.write(nearbyCarInfo.cars[i], parcel, flags, identityMap);
                }
            }
            if (nearbyCarInfo.redPacketAreas == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(nearbyCarInfo.redPacketAreas.length);
                for (RedPacketArea redPacketArea : nearbyCarInfo.redPacketAreas) {
                    RedPacketArea$$Parcelable.write(redPacketArea, parcel, flags, identityMap);
                }
            }
            // time is a boxed Float: 1 precedes the value, and -1 stands for null with nothing
            // after it.
            if (nearbyCarInfo.time == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(nearbyCarInfo.time);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public NearbyCarInfo getParcel() {
        return nearbyCarInfo;
    }

    /**
     * Shares identityMap with the nested readers, so a key written for a repeated car or area maps
     * back to the one instance built first.
     */
    public static NearbyCarInfo read(Parcel parcel, IdentityCollection identityMap) {
        NearbyCarInfo target;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NearbyCarInfo) identityMap.get(identity);
        } else {
            // Registering the new object before its arrays are read means any nested reference to
            // this key finds it instead of building a copy.
            int reservation = identityMap.reserve();
            NearbyCarInfo nearbyCarInfo = new NearbyCarInfo();
            identityMap.put(reservation, nearbyCarInfo);
            // A negative count restores null; 0 yields an empty array.
            int carCount = parcel.readInt();
            if (carCount < 0) {
                target = nearbyCarInfo;
                target.cars = null;
            } else {
                NearbyCar[] cars = new NearbyCar[carCount];
                for (int i = 0; i < carCount; i++) {
                    cars[i] = NearbyCar$$Parcelable.read(parcel, identityMap);
                }
                target = nearbyCarInfo;
                target.cars = cars;
            }
            int areaCount = parcel.readInt();
            if (areaCount < 0) {
                target.redPacketAreas = null;
            } else {
                RedPacketArea[] areas = new RedPacketArea[areaCount];
                for (int i = 0; i < areaCount; i++) {
                    areas[i] = RedPacketArea$$Parcelable.read(parcel, identityMap);
                }
                target.redPacketAreas = areas;
            }
            // Same marker scheme as write: a negative int leaves time null, otherwise a float
            // follows.
            target.time = parcel.readInt() < 0 ? null : parcel.readFloat();
            return nearbyCarInfo;
        }
    }

    public static final class NearbyCarInfoCreator implements Creator<NearbyCarInfo$$Parcelable> {

        public NearbyCarInfoCreator() {
        }

        /**
         * A fresh IdentityCollection per top-level parcel keeps the keys of one round trip apart
         * from another's.
         */
        @SuppressWarnings({"unchecked"})
        public NearbyCarInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new NearbyCarInfo$$Parcelable(NearbyCarInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public NearbyCarInfo$$Parcelable[] newArray(int size) {
            return new NearbyCarInfo$$Parcelable[size];
        }
    }
}
