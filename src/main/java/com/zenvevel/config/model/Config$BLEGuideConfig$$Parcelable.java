/*
 * Parcels the nested Config.BLEGuideConfig as an int times followed by a title string, and
 * rebuilds it in the same order. Config$$Parcelable calls the static write and read with its
 * shared IdentityCollection, so a guide object reached twice is stored only once. writeToParcel
 * and CREATOR each use a fresh collection, and getParcel hands back the wrapped instance.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Config$BLEGuideConfig$$Parcelable
    implements Parcelable, ParcelWrapper<Config.BLEGuideConfig>
{

    private Config.BLEGuideConfig bleGuideConfig;
    /**
     * Parcelable entry point: each createFromParcel starts an empty IdentityCollection, so
     * back-references resolve only inside one parcel.
     */
    public static final Creator<Config$BLEGuideConfig$$Parcelable> CREATOR = new Creator<Config$BLEGuideConfig$$Parcelable>() {


        public Config$BLEGuideConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new Config$BLEGuideConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Config$BLEGuideConfig$$Parcelable[] newArray(int size) {
            return new Config$BLEGuideConfig$$Parcelable[size];
        }

    }
    ;

    public Config$BLEGuideConfig$$Parcelable(Config.BLEGuideConfig bleGuideConfig) {
        this.bleGuideConfig = bleGuideConfig;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(bleGuideConfig, parcel, flags, new IdentityCollection());
    }

    public static void write(Config.BLEGuideConfig bleGuideConfig, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(bleGuideConfig);
        // A key other than -1 means this guide is already in the stream; writing just the key lets
        // read return the same instance.
        if (identity!=-1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(bleGuideConfig));
        parcel.writeInt(bleGuideConfig.times);
        parcel.writeString(bleGuideConfig.title);
    }

    public int describeContents() {
        return 0;
    }

    public Config.BLEGuideConfig getParcel() {
        return bleGuideConfig;
    }

    public static Config.BLEGuideConfig read(Parcel parcel, IdentityCollection identityCollection)
    {
        Config.BLEGuideConfig bleGuideConfig;
        int identity = parcel.readInt();
        // For a new identity, reserve a slot, create the object and register it before reading
        // fields, then store it under the parcel's identity when done.
        if ( !(identityCollection.containsKey(identity)) ) {
            int reservation = identityCollection.reserve();
            bleGuideConfig = new Config.BLEGuideConfig();
            identityCollection.put(reservation, bleGuideConfig);
            bleGuideConfig.times = parcel.readInt();
            bleGuideConfig.title = parcel.readString();
            identityCollection.put(identity, bleGuideConfig);
            return bleGuideConfig;
        }
        // A reserved, unfinished identity cannot be handed out as a finished object, so reading
        // stops with an exception.
        if ( identityCollection.isReserved(identity) )
        {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        bleGuideConfig = (Config.BLEGuideConfig)identityCollection.get(identity);
        return bleGuideConfig;
    }


}
