/*
 * Lets a VagrantInfo travel through an Android Parcel. The static write writes an identity key,
 * then carName and collectorName. The static read reads them back in that same order. An instance
 * already recorded in the IdentityCollection is written as its key alone. CREATOR and
 * writeToParcel each start with a new collection.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VagrantInfo$$Parcelable
        implements Parcelable, ParcelWrapper<VagrantInfo>
{

    public VagrantInfo$$Parcelable(VagrantInfo vagrantinfo)
    {
        vagrantInfo = vagrantinfo;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public VagrantInfo getParcel()
    {
        return vagrantInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(vagrantInfo, parcel, i, new IdentityCollection());
    }

    private VagrantInfo vagrantInfo;
    public static final Parcelable.Creator<VagrantInfo$$Parcelable> CREATOR = new Parcelable.Creator() {

        public VagrantInfo$$Parcelable[] createWrapperArray(int i)
        {
            return new VagrantInfo$$Parcelable[i];
        }

        public VagrantInfo$$Parcelable createWrapper(Parcel parcel)
        {
            return new VagrantInfo$$Parcelable(VagrantInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Object[] newArray(int i)
        {
            return createWrapperArray(i);
        }

        @Override
        public Object createFromParcel(Parcel parcel)
        {
            return createWrapper(parcel);
        }

    };

    public static void write(VagrantInfo vagrantinfo, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // If the object was already written in this pass, only its key is written and the names
        // are skipped.
        int j = identitycollection.getKey(vagrantinfo);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // put assigns the key, which is written before the fields so the reader can register
            // the object under it.
            parcel.writeInt(identitycollection.put(vagrantinfo));
            // carName is written before collectorName, which is not the order the fields are
            // declared in; read must keep this wire order.
            parcel.writeString(vagrantinfo.carName);
            parcel.writeString(vagrantinfo.collectorName);
            return;
        }
    }

    public static VagrantInfo read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if (identitycollection.containsKey(i))
        {
            if (identitycollection.isReserved(i))
            {
                // A reserved key means that object is still being built, so deserialization stops
                // with an instance-loop error.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (VagrantInfo)identitycollection.get(i);
        } else
        {
            // The new instance is stored in a reserved slot before its strings are read.
            int j = identitycollection.reserve();
            VagrantInfo vagrantinfo = new VagrantInfo();
            identitycollection.put(j, vagrantinfo);
            vagrantinfo.carName = parcel.readString();
            vagrantinfo.collectorName = parcel.readString();
            // Storing the object under the stream key lets later entries that carry only that key
            // get this same instance.
            identitycollection.put(i, vagrantinfo);
            return vagrantinfo;
        }
    }
}
