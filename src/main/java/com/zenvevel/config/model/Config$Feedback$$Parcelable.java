/*
 * Parcels Config.Feedback, whose only field is a boolean written as 1 or 0 after the identity key.
 * Its static write and read join the IdentityCollection passed in by Config$$Parcelable, while
 * writeToParcel and CREATOR start new ones for standalone use. A repeated instance is written as
 * its key alone.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Config$Feedback$$Parcelable
    implements Parcelable, ParcelWrapper<Config.Feedback>
{

    private Config.Feedback feedback;
    public static final Creator<Config$Feedback$$Parcelable> CREATOR = new Creator<Config$Feedback$$Parcelable>() {


        public Config$Feedback$$Parcelable createFromParcel(Parcel parcel) {
            return new Config$Feedback$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Config$Feedback$$Parcelable[] newArray(int size) {
            return new Config$Feedback$$Parcelable[size];
        }

    }
    ;

    public Config$Feedback$$Parcelable(Config.Feedback feedback) {
        this.feedback = feedback;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(feedback, parcel, flags, new IdentityCollection());
    }

    public static void write(Config.Feedback feedback, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(feedback);
        if (identity!=-1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(feedback));
        // Read treats only 1 as true, so 0 and any other value come back as false.
        int isOpenedValue = ( feedback.isOpened?1:0 );
        parcel.writeInt(isOpenedValue);
    }

    public int describeContents() {
        return 0;
    }

    public Config.Feedback getParcel() {
        return feedback;
    }

    public static Config.Feedback read(Parcel parcel, IdentityCollection identityCollection)
    {
        Config.Feedback feedback;
        int identity = parcel.readInt();
        // An identity not yet in the collection is built fresh: the slot is reserved, the instance
        // registered and the flag read, then it is stored under the parcel's identity.
        if ( !(identityCollection.containsKey(identity)) ) {
            int reservation = identityCollection.reserve();
            feedback = new Config.Feedback();
            identityCollection.put(reservation, feedback);
            feedback.isOpened = (parcel.readInt() == 1);
            identityCollection.put(identity, feedback);
            return feedback;
        }
        if ( identityCollection.isReserved(identity) )
        {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // Otherwise the identity refers to an object finished earlier in this parcel, and that
        // same shared instance is returned.
        feedback = (Config.Feedback)identityCollection.get(identity);
        return feedback;
    }


}
