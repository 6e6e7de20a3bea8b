/*
 * Serializes an AppResourceConfig into a Parcel and rebuilds it, carrying two nullable Long times
 * and a url string. Each Long goes out as a flag int, followed by the value only when one is
 * present, so null survives the round trip. The static write and read share an IdentityCollection
 * with any enclosing wrapper, while writeToParcel and CREATOR start fresh ones. Read must consume
 * values in exactly the order write emits them.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppResourceConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.zenvevel.config.model.AppResourceConfig>
{

    private com.zenvevel.config.model.AppResourceConfig appResourceConfig;
    public static final Creator<AppResourceConfig$$Parcelable> CREATOR = new Creator<AppResourceConfig$$Parcelable>() {


        public AppResourceConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new AppResourceConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public AppResourceConfig$$Parcelable[] newArray(int size) {
            return new AppResourceConfig$$Parcelable[size];
        }

    }
    ;

    public AppResourceConfig$$Parcelable(com.zenvevel.config.model.AppResourceConfig appResourceConfig) {
        this.appResourceConfig = appResourceConfig;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(appResourceConfig, parcel, flags, new IdentityCollection());
    }

    public static void write(com.zenvevel.config.model.AppResourceConfig appResourceConfig, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(appResourceConfig);
        if (identity!=-1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(appResourceConfig));
        // Nullable Long encoding: a null startTime writes just -1, while 1000L writes 1 and then
        // 1000. On read, any negative flag becomes null; otherwise the long that follows is read.
        if (appResourceConfig.startTime == null)
        {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(appResourceConfig.startTime);
        }
        if (appResourceConfig.endTime == null)
        {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(appResourceConfig.endTime);
        }
        parcel.writeString(appResourceConfig.url);
    }

    public int describeContents() {
        return 0;
    }

    public com.zenvevel.config.model.AppResourceConfig getParcel() {
        return appResourceConfig;
    }

    public static com.zenvevel.config.model.AppResourceConfig read(Parcel parcel, IdentityCollection identityCollection)
    {
        AppResourceConfig appResourceConfig;
        int identity = parcel.readInt();
        // An unseen identity means a new object: reserve a slot, register the instance there and
        // fill its fields. Then record it under the identity from the parcel so that later
        // back-references resolve to it.
        if ( !(identityCollection.containsKey(identity)) ) {
            int reservation = identityCollection.reserve();
            appResourceConfig = new AppResourceConfig();
            identityCollection.put(reservation, appResourceConfig);
            int startTimeFlag = parcel.readInt();
            appResourceConfig.startTime = (((startTimeFlag < 0)?null:Long.valueOf(parcel.readLong())));
            int endTimeFlag = parcel.readInt();
            appResourceConfig.endTime = (((endTimeFlag < 0)?null:Long.valueOf(parcel.readLong())));
            appResourceConfig.url = parcel.readString();
            identityCollection.put(identity, appResourceConfig);
            return appResourceConfig;
        }
        // An identity that is still only reserved points at an object whose fields are still being
        // read, which cannot be handed out, so reading stops.
        if ( identityCollection.isReserved(identity) )
        {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        appResourceConfig = (com.zenvevel.config.model.AppResourceConfig)identityCollection.get(identity);
        return appResourceConfig;
    }


}
