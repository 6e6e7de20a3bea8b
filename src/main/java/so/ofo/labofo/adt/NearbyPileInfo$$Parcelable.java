/*
 * Converts a NearbyPileInfo to and from an Android Parcel. The Parcelable entry points start a
 * fresh IdentityCollection, and the static write and read share it with any caller. An object
 * already written in that collection is sent as its key alone. A new object is sent as its key
 * followed by five strings in a fixed order. read reverses this: it returns an instance it already
 * built for a known key, or builds a new one and reads the strings back in the same order.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NearbyPileInfo$$Parcelable implements Parcelable, ParcelWrapper<NearbyPileInfo> {

    public static final Creator<NearbyPileInfo$$Parcelable> CREATOR = new Creator<NearbyPileInfo$$Parcelable>() {
        @Override
        public NearbyPileInfo$$Parcelable createFromParcel(Parcel parcel) {
            // A new collection per call means repeated references are only recognised within this
            // one parcel.
            return new NearbyPileInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public NearbyPileInfo$$Parcelable[] newArray(int size) {
            return new NearbyPileInfo$$Parcelable[size];
        }
    };
    private NearbyPileInfo nearbyPileInfo;

    public NearbyPileInfo$$Parcelable(NearbyPileInfo info) {
        nearbyPileInfo = info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(nearbyPileInfo, parcel, i, new IdentityCollection());
    }

    public static void write(NearbyPileInfo nearbyPileInfo, Parcel parcel, int i, IdentityCollection identityCollection) {
        // A result other than -1 means this instance was written earlier with the same collection,
        // so only its key is emitted.
        int identity = identityCollection.getKey(nearbyPileInfo);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put assigns and returns the key that identifies this instance for the rest of the
        // parcel.
        parcel.writeInt(identityCollection.put(nearbyPileInfo));
        // writeString accepts null, so no presence flags are needed. The order pile_id, lng, name,
        // radius, lat is the layout that read depends on.
        parcel.writeString(nearbyPileInfo.pile_id);
        parcel.writeString(nearbyPileInfo.lng);
        parcel.writeString(nearbyPileInfo.name);
        parcel.writeString(nearbyPileInfo.radius);
        parcel.writeString(nearbyPileInfo.lat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public NearbyPileInfo getParcel() {
        return nearbyPileInfo;
    }

    public static NearbyPileInfo read(Parcel parcel, IdentityCollection identityCollection) {
        NearbyPileInfo nearbyPileInfo;
        int nextInt = parcel.readInt();
        // A key already in the collection means either a finished instance to reuse, or a reserved
        // one still being read, which is an instance loop.
        if (identityCollection.containsKey(nextInt)) {
            if (identityCollection.isReserved(nextInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            nearbyPileInfo = (NearbyPileInfo) identityCollection.get(nextInt);
        } else {
            // The reserved slot holds the new instance while its fields are read; it is recorded
            // under the parcel's key only at the end.
            int reservation = identityCollection.reserve();
            nearbyPileInfo = new NearbyPileInfo();
            identityCollection.put(reservation, nearbyPileInfo);
            // All five fields are strings, so reading them in a different order would swap values
            // without any error.
            nearbyPileInfo.pile_id = parcel.readString();
            nearbyPileInfo.lng = parcel.readString();
            nearbyPileInfo.name = parcel.readString();
            nearbyPileInfo.radius = parcel.readString();
            nearbyPileInfo.lat = parcel.readString();
            identityCollection.put(nextInt, nearbyPileInfo);
        }
        return nearbyPileInfo;
    }
}
