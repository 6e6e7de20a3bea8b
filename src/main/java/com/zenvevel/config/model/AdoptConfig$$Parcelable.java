/*
 * Moves an AdoptConfig through an Android Parcel as an identity key, the int isOpened and the
 * homepage string, and rebuilds it in that order. The static write and read take an
 * IdentityCollection from the caller, so Config$$Parcelable can track this object along with the
 * rest of its tree. writeToParcel and CREATOR each start a fresh collection. An instance already
 * seen in the same pass is written as its key alone and read back as the same object.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AdoptConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zenvevel.config.model.AdoptConfig>
{

    private com.zenvevel.config.model.AdoptConfig adoptConfig;
    public static final Creator<AdoptConfig$$Parcelable> CREATOR = new Creator<AdoptConfig$$Parcelable>() {


        public AdoptConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new AdoptConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public AdoptConfig$$Parcelable[] newArray(int size) {
            return new AdoptConfig$$Parcelable[size];
        }

    }
    ;

    public AdoptConfig$$Parcelable(com.zenvevel.config.model.AdoptConfig adoptConfig) {
        this.adoptConfig = adoptConfig;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(adoptConfig, parcel, flags, new IdentityCollection());
    }

    public static void write(com.zenvevel.config.model.AdoptConfig adoptConfig, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(adoptConfig);
        // A key other than -1 means the object is already in this stream, so only that key is
        // written.
        if (identity!=-1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(adoptConfig));
        parcel.writeInt(adoptConfig.isOpened);
        parcel.writeString(adoptConfig.homepage);
    }

    public int describeContents() {
        return 0;
    }

    public com.zenvevel.config.model.AdoptConfig getParcel() {
        return adoptConfig;
    }

    public static com.zenvevel.config.model.AdoptConfig read(Parcel parcel, IdentityCollection identityCollection)
    {
        AdoptConfig adoptConfig;
        int identity = parcel.readInt();
        if ( !(identityCollection.containsKey(identity)) ) {
            // The new instance is registered under a reserved slot before its fields are read, and
            // under the parcel's identity afterwards.
            int reservation = identityCollection.reserve();
            adoptConfig = new AdoptConfig();
            identityCollection.put(reservation, adoptConfig);
            adoptConfig.isOpened = parcel.readInt();
            adoptConfig.homepage = parcel.readString();
            identityCollection.put(identity, adoptConfig);
            return adoptConfig;
        }
        // A reserved identity belongs to an object that is still being read, so it cannot be
        // returned and reading stops.
        if ( identityCollection.isReserved(identity) )
        {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        adoptConfig = (com.zenvevel.config.model.AdoptConfig)identityCollection.get(identity);
        return adoptConfig;
    }


}
