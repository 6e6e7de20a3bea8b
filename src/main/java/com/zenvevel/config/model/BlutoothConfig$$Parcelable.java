/*
 * Moves a BlutoothConfig through an Android Parcel as three ints: the active flag as 1 or 0, then
 * scanDuration and scanLimit. Config$$Parcelable calls the static write and read with its own
 * IdentityCollection, so this nested object is tracked with the rest of the tree. writeToParcel
 * and CREATOR begin a fresh collection for standalone use.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BlutoothConfig$$Parcelable
    implements Parcelable, ParcelWrapper<BlutoothConfig>
{

    private BlutoothConfig blutoothConfig;
    public static final Creator<BlutoothConfig$$Parcelable> CREATOR = new Creator<BlutoothConfig$$Parcelable>() {


        public BlutoothConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new BlutoothConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public BlutoothConfig$$Parcelable[] newArray(int size) {
            return new BlutoothConfig$$Parcelable[size];
        }

    }
    ;

    public BlutoothConfig$$Parcelable(BlutoothConfig blutoothConfig) {
        this.blutoothConfig = blutoothConfig;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(blutoothConfig, parcel, flags, new IdentityCollection());
    }

    public static void write(BlutoothConfig blutoothConfig, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(blutoothConfig);
        // An object already in the collection is written only as its identity, and read later
        // returns the cached instance for that key.
        if (identity!=-1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(blutoothConfig));
        // Booleans are stored as ints; read maps only the value 1 back to true, so any other int
        // reads as false.
        int activeValue = ( blutoothConfig.active?1:0 );
        parcel.writeInt(activeValue);
        parcel.writeInt(blutoothConfig.scanDuration);
        parcel.writeInt(blutoothConfig.scanLimit);
    }

    public int describeContents() {
        return 0;
    }

    public BlutoothConfig getParcel() {
        return blutoothConfig;
    }

    public static BlutoothConfig read(Parcel parcel, IdentityCollection identityCollection)
    {
        BlutoothConfig blutoothConfig;
        int identity = parcel.readInt();
        if ( !(identityCollection.containsKey(identity)) ) {
            int reservation = identityCollection.reserve();
            blutoothConfig = new BlutoothConfig();
            identityCollection.put(reservation, blutoothConfig);
            blutoothConfig.active = (parcel.readInt() == 1);
            blutoothConfig.scanDuration = parcel.readInt();
            blutoothConfig.scanLimit = parcel.readInt();
            identityCollection.put(identity, blutoothConfig);
            return blutoothConfig;
        }
        // A reserved but unfinished identity means the parcel points back into an object still
        // being built, so reading cannot continue.
        if ( identityCollection.isReserved(identity) )
        {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        blutoothConfig = (BlutoothConfig)identityCollection.get(identity);
        return blutoothConfig;
    }


}
