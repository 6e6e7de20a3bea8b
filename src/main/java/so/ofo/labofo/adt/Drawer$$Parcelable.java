/*
 * Moves a Drawer through an Android Parcel with an identity int followed by img, expire, link, id
 * and starts. Each boxed Long field is preceded by an int marker, -1 for null and 1 for present,
 * because a Parcel cannot hold a null long. A fresh IdentityCollection is created for each
 * top-level write or read, so back-references only span one parcel operation.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Drawer$$Parcelable implements Parcelable, ParcelWrapper<Drawer> {
    private Drawer drawer$$0;
    public static final Creator<Drawer$$Parcelable> CREATOR = new Creator<Drawer$$Parcelable>() {
        @Override
        public Drawer$$Parcelable createFromParcel(Parcel parcel) {
            return new Drawer$$Parcelable(Drawer$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Drawer$$Parcelable[] newArray(int size) {
            return new Drawer$$Parcelable[size];
        }
    };

    public Drawer$$Parcelable(Drawer drawer) {
        this.drawer$$0 = drawer;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.drawer$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey gives -1 for an unseen drawer, and only then are fields written, so writing the same
     * drawer twice with one collection costs a single int the second time.
     */
    public static void write(Drawer drawer, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(drawer);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityMap.put(drawer);
            parcel.writeInt(identity);
            parcel.writeString(drawer.img);
            if (drawer.expire == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(drawer.expire);
            }

            parcel.writeString(drawer.link);
            parcel.writeString(drawer.id);
            if (drawer.starts == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(drawer.starts);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Drawer getParcel() {
        return this.drawer$$0;
    }

    /**
     * Example: a stream of identity, img, marker -1, link, id, marker 1, then a long yields a
     * Drawer with a null expire and starts set. The reserve-then-put pair detects a reference to a
     * drawer still under construction.
     */
    public static Drawer read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        Drawer drawer;
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            drawer = (Drawer) identityMap.get(identity);
        } else {
            drawer = new Drawer();
            int reservedId = identityMap.reserve();
            identityMap.put(reservedId, drawer);
            drawer.img = parcel.readString();
            drawer.expire = parcel.readInt() < 0 ? null : parcel.readLong();
            drawer.link = parcel.readString();
            drawer.id = parcel.readString();
            drawer.starts = parcel.readInt() < 0 ? null : parcel.readLong();
            identityMap.put(identity, drawer);
        }

        return drawer;
    }
}
