/*
 * Converts a NearbyCar to and from an Android Parcel by writing its fields in a fixed order and
 * reading them back in that same order. The static write and read methods share an
 * IdentityCollection. An instance met a second time is therefore sent as just its integer key and
 * rebuilt as the same object. writeToParcel and the CREATOR each start a fresh collection for a
 * top-level round trip. NearbyCarInfo$$Parcelable calls write and read directly to nest cars
 * inside its own parcel.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NearbyCar$$Parcelable implements Parcelable, ParcelWrapper<NearbyCar> {
    private NearbyCar nearbyCar;

    public static final NearbyCar$$Parcelable.NearbyCarCreator CREATOR = new NearbyCar$$Parcelable.NearbyCarCreator();

    public NearbyCar$$Parcelable(NearbyCar nearbyCar) {
        this.nearbyCar = nearbyCar;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(nearbyCar, parcel, flags, new IdentityCollection());
    }

    /**
     * Layout for a new instance: key, lng marker (-1 for null, or 1 followed by a float), carno,
     * ordernum, type, lat marker and float, then userIdLast. For lng null and lat 2.5f the output
     * is key, -1, carno, ordernum, type, 1, 2.5f, userIdLast.
     */
    public static void write(NearbyCar nearbyCar, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(nearbyCar);
        // getKey returns -1 for an instance not yet in this collection; any other value means it
        // was already written, so only its key goes out.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(nearbyCar));
            if (nearbyCar.lng == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(nearbyCar.lng);
            }
            parcel.writeString(nearbyCar.carno);
            parcel.writeString(nearbyCar.ordernum);
            parcel.writeInt(nearbyCar.type);
            if (nearbyCar.lat == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(nearbyCar.lat);
            }
            parcel.writeString(nearbyCar.userIdLast);
        }
    }

    public int describeContents() {
        return 0;
    }

    public NearbyCar getParcel() {
        return nearbyCar;
    }

    /**
     * Must consume exactly what write produced, in the same order; a field added to write needs
     * the matching read here at the same position.
     */
    public static NearbyCar read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key returns the object built earlier for it. A key whose slot is still reserved
        // means an object refers back to one still under construction, which cannot be resolved.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NearbyCar) identityMap.get(identity);
        } else {
            // The slot is reserved and filled before any field is read, so later references to
            // this key inside the same parcel resolve to this object.
            int reservation = identityMap.reserve();
            NearbyCar nearbyCar = new NearbyCar();
            identityMap.put(reservation, nearbyCar);
            // A negative marker means null and no float follows; otherwise the float is read.
            nearbyCar.lng = parcel.readInt() < 0 ? null : parcel.readFloat();
            nearbyCar.carno = parcel.readString();
            nearbyCar.ordernum = parcel.readString();
            nearbyCar.type = parcel.readInt();
            nearbyCar.lat = parcel.readInt() < 0 ? null : parcel.readFloat();
            nearbyCar.userIdLast = parcel.readString();
            return nearbyCar;
        }
    }

    public static final class NearbyCarCreator implements Creator<NearbyCar$$Parcelable> {

        public NearbyCarCreator() {
        }

        /**
         * Android calls this through CREATOR to rebuild the wrapper; the car itself is obtained
         * with getParcel.
         */
        @SuppressWarnings({"unchecked"})
        public NearbyCar$$Parcelable createFromParcel(Parcel parcel) {
            return new NearbyCar$$Parcelable(NearbyCar$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public NearbyCar$$Parcelable[] newArray(int size) {
            return new NearbyCar$$Parcelable[size];
        }
    }
}
