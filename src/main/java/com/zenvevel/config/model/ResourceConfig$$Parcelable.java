/*
 * Lets a ResourceConfig travel through an Android Parcel. The static write writes an identity key,
 * then imgurl, link and id. The static read rebuilds the object from those values in the same
 * order. An instance already recorded in the IdentityCollection is written as its key alone.
 * CREATOR starts each read with a new collection, and writeToParcel does the same for each write.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ResourceConfig$$Parcelable
        implements Parcelable, ParcelWrapper<ResourceConfig>
{

    public ResourceConfig$$Parcelable(ResourceConfig resourceconfig)
    {
        resourceConfig = resourceconfig;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ResourceConfig getParcel()
    {
        return resourceConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(resourceConfig, parcel, i, new IdentityCollection());
    }

    private ResourceConfig resourceConfig;
    public static final Parcelable.Creator<ResourceConfig$$Parcelable> CREATOR = new Parcelable.Creator() {

        public ResourceConfig$$Parcelable[] createWrapperArray(int i)
        {
            return new ResourceConfig$$Parcelable[i];
        }

        public ResourceConfig$$Parcelable createWrapper(Parcel parcel)
        {
            return new ResourceConfig$$Parcelable(ResourceConfig$$Parcelable.read(parcel, new IdentityCollection()));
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

    public static void write(ResourceConfig resourceconfig, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // A non-negative key means this object was already written in the current pass, so only
        // the key is repeated.
        int j = identitycollection.getKey(resourceconfig);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // The key returned by put is written ahead of the fields and becomes the key read uses
            // to register the object.
            parcel.writeInt(identitycollection.put(resourceconfig));
            // The order imgurl, link, id must match the order read uses; changing one side alone
            // would shift every later value.
            parcel.writeString(resourceconfig.imgurl);
            parcel.writeString(resourceconfig.link);
            parcel.writeInt(resourceconfig.id);
            return;
        }
    }

    public static ResourceConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if (identitycollection.containsKey(i))
        {
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ResourceConfig)identitycollection.get(i);
        } else
        {
            // The instance is placed in a reserved slot first, so a self-reference met while
            // reading fields is caught as an instance loop.
            int j = identitycollection.reserve();
            ResourceConfig resourceconfig = new ResourceConfig();
            identitycollection.put(j, resourceconfig);
            resourceconfig.imgurl = parcel.readString();
            resourceconfig.link = parcel.readString();
            resourceconfig.id = parcel.readInt();
            // The object is also stored under the key from the stream, which is the key later
            // back-references carry.
            identitycollection.put(i, resourceconfig);
            return resourceconfig;
        }
    }
}
