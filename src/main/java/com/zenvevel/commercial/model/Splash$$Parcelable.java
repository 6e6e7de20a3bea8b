/*
 * Lets a Splash travel through an Android Parcel by writing and reading its eight fields in one
 * fixed order. One IdentityCollection is shared across a whole write or read pass and maps each
 * object to an integer key. The first time an object appears, its new key and its fields are
 * written; any later time, only the key is written. For this reason read must mirror write
 * exactly.
 */
package com.zenvevel.commercial.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Splash$$Parcelable implements Parcelable, ParcelWrapper<Splash> {

    private Splash splash;

    /**
     * Unparcelling starts a fresh IdentityCollection, so keys are only meaningful within one
     * parcel.
     */
    public static final Creator<Splash$$Parcelable> CREATOR = new Creator<Splash$$Parcelable>() {
        public com.zenvevel.commercial.model.Splash$$Parcelable createFromParcel(Parcel parcel) {
            return new com.zenvevel.commercial.model.Splash$$Parcelable(com.zenvevel.commercial.model.Splash$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.zenvevel.commercial.model.Splash$$Parcelable[] newArray(int size) {
            return new com.zenvevel.commercial.model.Splash$$Parcelable[size];
        }
    };

    public Splash$$Parcelable(Splash splash) {
        this.splash = splash;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        com.zenvevel.commercial.model.Splash$$Parcelable.write(splash, parcel, flags, new IdentityCollection());
    }

    /**
     * If the splash already has a key in identityMap, only that key is written. Otherwise put
     * assigns a new key, which is written before the fields. The field order here must match read,
     * because Parcel data carries no field names.
     */
    public static void write(Splash splash, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(splash);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(splash));
            parcel.writeLong(splash.duration);
            parcel.writeString(splash.img);
            parcel.writeLong(splash.expire);
            parcel.writeString(splash.link);
            parcel.writeInt(splash.count);
            parcel.writeInt(splash.interval);
            parcel.writeString(splash.id);
            parcel.writeLong(splash.starts);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Splash getParcel() {
        return splash;
    }

    /**
     * A key that is already present returns the earlier instance. If that key is still only
     * reserved, the object is still being built, and a loop exception is thrown.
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
            // The new object is stored under a reserved slot before its fields are read, and is
            // then also stored under the key read from the parcel.
            int reservedId = identityMap.reserve();
            splash = new Splash();
            identityMap.put(reservedId, splash);
            splash.duration = parcel.readLong();
            splash.img = parcel.readString();
            splash.expire = parcel.readLong();
            splash.link = parcel.readString();
            splash.count = parcel.readInt();
            splash.interval = parcel.readInt();
            splash.id = parcel.readString();
            splash.starts = parcel.readLong();
            identityMap.put(identity, splash);
        }
        return splash;
    }
}
