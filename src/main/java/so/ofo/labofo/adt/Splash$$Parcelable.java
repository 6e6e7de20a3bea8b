/*
 * Serializes a Splash to and from an Android Parcel using the same identity scheme. Each boxed
 * field (duration and count as Integer, expire and starts as Long) is preceded by a -1 or 1
 * marker, while interval, a primitive int, is written bare and always present. write and read must
 * walk the eight fields in one order: duration, img, expire, link, count, interval, id, starts.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Splash$$Parcelable implements Parcelable, ParcelWrapper<Splash> {
    private Splash splash$$0;
    public static final Creator<Splash$$Parcelable> CREATOR = new Creator<Splash$$Parcelable>() {
        @Override
        public Splash$$Parcelable createFromParcel(Parcel parcel) {
            return new Splash$$Parcelable(Splash$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Splash$$Parcelable[] newArray(int size) {
            return new Splash$$Parcelable[size];
        }
    };

    public Splash$$Parcelable(Splash splash) {
        this.splash$$0 = splash;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.splash$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * A null duration writes -1 only, while a duration of 5 writes 1 then 5.
     */
    public static void write(Splash splash, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(splash);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityMap.put(splash);
            parcel.writeInt(identity);
            if (splash.duration == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(splash.duration);
            }

            parcel.writeString(splash.img);
            if (splash.expire == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(splash.expire);
            }

            parcel.writeString(splash.link);
            if (splash.count == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(splash.count);
            }

            // Written without a marker, so read takes the next int directly as interval; adding a
            // marker on one side only would shift every later field.
            parcel.writeInt(splash.interval);
            parcel.writeString(splash.id);
            if (splash.starts == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(splash.starts);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Splash getParcel() {
        return this.splash$$0;
    }

    /**
     * A cached identity returns the existing Splash, or throws if it is still reserved, meaning
     * the stream refers back into an object not yet finished. A new Splash is reserved before its
     * fields are read and is stored under its stream identity afterwards.
     */
    public static Splash read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        Splash splash;
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            splash = (Splash) identityMap.get(identity);
        } else {
            splash = new Splash();
            int reservedId = identityMap.reserve();
            identityMap.put(reservedId, splash);
            // The marker is read and tested first; the value int is read only when the marker is
            // not negative.
            splash.duration = parcel.readInt() < 0 ? null : parcel.readInt();
            splash.img = parcel.readString();
            splash.expire = parcel.readInt() < 0 ? null : parcel.readLong();
            splash.link = parcel.readString();
            splash.count = parcel.readInt() < 0 ? null : parcel.readInt();
            splash.interval = parcel.readInt();
            splash.id = parcel.readString();
            splash.starts = parcel.readInt() < 0 ? null : parcel.readLong();
            identityMap.put(identity, splash);
        }

        return splash;
    }
}
