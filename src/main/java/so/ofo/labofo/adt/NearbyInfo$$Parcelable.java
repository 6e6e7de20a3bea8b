/*
 * Converts a NearbyInfo to and from an Android Parcel. writeToParcel and CREATOR each start a
 * fresh IdentityCollection and pass it to the static write and read methods. Other wrappers can
 * call those methods with a collection they share. Within one collection an object's fields are
 * written only once: a later write of the same instance emits just its key, and read hands back
 * the instance it already built for that key. Fields are written in a fixed order, and read must
 * consume them in exactly that order.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NearbyInfo$$Parcelable implements Parcelable, ParcelWrapper<NearbyInfo> {

    public static final Creator<NearbyInfo$$Parcelable> CREATOR = new Creator<NearbyInfo$$Parcelable>() {
        @Override
        public NearbyInfo$$Parcelable createFromParcel(Parcel parcel) {
            // Each call gets a new collection, so shared identities only reach across the objects
            // read from this one parcel.
            return new NearbyInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public NearbyInfo$$Parcelable[] newArray(int size) {
            return new NearbyInfo$$Parcelable[size];
        }
    };
    private NearbyInfo nearbyInfo;

    public NearbyInfo$$Parcelable(NearbyInfo info) {
        nearbyInfo = info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(nearbyInfo, parcel, i, new IdentityCollection());
    }

    public static void write(NearbyInfo nearbyInfo, Parcel parcel, int i, IdentityCollection identityCollection) {
        // getKey gives -1 for an object not yet seen by this collection. Any other value means the
        // object was already written, so only its key goes out and its fields are skipped.
        int identity = identityCollection.getKey(nearbyInfo);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put registers the object and returns the key it gets. read later uses that key to
        // recognise repeat references to the same instance.
        parcel.writeInt(identityCollection.put(nearbyInfo));
        // Each nullable boxed field gets a presence flag: -1 for null, or 1 followed by the value.
        // For num = 5 and alpha = null, the body is 1, 5, -1.
        if (nearbyInfo.num == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(nearbyInfo.num);
        }
        // This return only ends the method early, because alpha is the last field.
        if (nearbyInfo.alpha == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(1);
        parcel.writeFloat(nearbyInfo.alpha);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public NearbyInfo getParcel() {
        return nearbyInfo;
    }

    public static NearbyInfo read(Parcel parcel, IdentityCollection identityCollection) {
        NearbyInfo nearbyInfo;
        int nextInt = parcel.readInt();
        // A known key means the instance was already read. A known key that is still reserved
        // means its object is still being filled in, and this reader throws rather than resolve
        // that loop.
        if (identityCollection.containsKey(nextInt)) {
            if (identityCollection.isReserved(nextInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            nearbyInfo = (NearbyInfo) identityCollection.get(nextInt);
        } else {
            // The new instance is stored under a reserved slot before its fields are read. Once it
            // is complete, it is stored again under the key taken from the parcel.
            int reservation = identityCollection.reserve();
            nearbyInfo = new NearbyInfo();
            identityCollection.put(reservation, nearbyInfo);
            // The value int is read only when the flag is not negative, which keeps the stream
            // aligned. Any negative flag, not just -1, yields null.
            nearbyInfo.num = parcel.readInt() < 0 ? null : parcel.readInt();
            nearbyInfo.alpha = parcel.readInt() < 0 ? null : Float.valueOf(parcel.readFloat());
            identityCollection.put(nextInt, nearbyInfo);
        }
        return nearbyInfo;
    }
}
