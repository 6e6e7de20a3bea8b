/*
 * Writes a Drawer into a Parcel and reads it back; Ads_v2$$Parcelable uses it for its drawer
 * array. The layout is the identity key, then img, expire, link, id and starts, and read must
 * consume exactly that sequence. Objects already in the shared IdentityCollection are written as
 * their key alone and come back as the same instance.
 */
package com.zenvevel.commercial.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Drawer$$Parcelable
    implements Parcelable, ParcelWrapper<Drawer>
{

    private Drawer drawer;
    public static final android.os.Parcelable.Creator<Drawer$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Drawer$$Parcelable>() {


        public Drawer$$Parcelable createFromParcel(Parcel parcel) {
            return new Drawer$$Parcelable(Drawer$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Drawer$$Parcelable[] newArray(int size) {
            return new Drawer$$Parcelable[size] ;
        }

    }
    ;

    public Drawer$$Parcelable(Drawer drawer) {
        this.drawer = drawer;
    }

    /**
     * A fresh IdentityCollection per top-level write matches the fresh one the CREATOR uses when
     * reading.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        write(drawer, parcel, flags, new IdentityCollection());
    }

    /**
     * If the same drawer appears twice in one array, the first write emits its full fields and the
     * second emits only its key.
     */
    public static void write(Drawer drawer, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(drawer);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityCollection.put(drawer);
            parcel.writeInt(identity);
            parcel.writeString(drawer.img);
            parcel.writeLong(drawer.expire);
            if (drawer.link == null) {
                parcel.writeString(null);
            } else {
                parcel.writeString(drawer.link);
            }

            if (drawer.id == null) {
                parcel.writeString(null);
            } else {
                parcel.writeString(drawer.id);
            }
            parcel.writeLong(drawer.starts);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Drawer getParcel() {
        return drawer;
    }

    /**
     * The instance is registered under a reserved key before its fields are read and under the
     * parcel's key afterward. A known key that is still reserved throws ParcelerRuntimeException
     * instead of returning a half-built drawer.
     */
    public static Drawer read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Drawer) identityCollection.get(identity);
            }
        }
        int reservedId = identityCollection.reserve();
        Drawer drawer = new Drawer();
        identityCollection.put(reservedId, drawer);
        String s = parcel.readString();
        drawer.img = s;
        long l = parcel.readLong();
        drawer.expire = l;
        s = parcel.readString();
        drawer.link = s;
        s = parcel.readString();
        drawer.id = s;
        l = parcel.readLong();
        drawer.starts = l;
        identityCollection.put(identity, drawer);
        return drawer;
    }

}
