/*
 * Lets a RedPacketAreaConfig travel through an Android Parcel. writeToParcel calls the static
 * write, which writes an identity key and then the isOpened int. CREATOR.createFromParcel calls
 * the static read, which reads the same values back in the same order to rebuild the object. Both
 * paths share an IdentityCollection, so an instance met twice in one pass is written in full once
 * and as a bare key after that. Any field added later must be written and read at the same
 * position in both methods.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RedPacketAreaConfig$$Parcelable
        implements Parcelable, ParcelWrapper<RedPacketAreaConfig>
{

    public RedPacketAreaConfig$$Parcelable(RedPacketAreaConfig redpacketareaconfig)
    {
        redPacketAreaConfig = redpacketareaconfig;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public RedPacketAreaConfig getParcel()
    {
        return redPacketAreaConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection is made for each top-level call, so back-references only
        // resolve within this one writeToParcel.
        write(redPacketAreaConfig, parcel, i, new IdentityCollection());
    }

    private RedPacketAreaConfig redPacketAreaConfig;
    public static final Parcelable.Creator<RedPacketAreaConfig$$Parcelable> CREATOR = new Parcelable.Creator() {

        public RedPacketAreaConfig$$Parcelable[] createWrapperArray(int i)
        {
            return new RedPacketAreaConfig$$Parcelable[i];
        }

        public RedPacketAreaConfig$$Parcelable createWrapper(Parcel parcel)
        {
            return new RedPacketAreaConfig$$Parcelable(RedPacketAreaConfig$$Parcelable.read(parcel, new IdentityCollection()));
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

    public static void write(RedPacketAreaConfig redpacketareaconfig, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // A result of -1 means this instance has not been written yet in this pass; any other
        // value is its existing key, and only that key is written.
        int j = identitycollection.getKey(redpacketareaconfig);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // put records the instance and returns its new key; the key goes before the fields so
            // read can match later back-references to it.
            parcel.writeInt(identitycollection.put(redpacketareaconfig));
            parcel.writeInt(redpacketareaconfig.isOpened);
            return;
        }
    }

    public static RedPacketAreaConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if (identitycollection.containsKey(i))
        {
            // A reserved key belongs to an object that is still being built, so returning it would
            // hand out a half-filled instance; read throws instead.
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RedPacketAreaConfig)identitycollection.get(i);
        } else
        {
            // The new instance is stored in a reserved slot before its fields are read, then also
            // under the key from the stream, so later entries that carry only that key get this
            // same object.
            int j = identitycollection.reserve();
            RedPacketAreaConfig redpacketareaconfig = new RedPacketAreaConfig();
            identitycollection.put(j, redpacketareaconfig);
            redpacketareaconfig.isOpened = parcel.readInt();
            identitycollection.put(i, redpacketareaconfig);
            return redpacketareaconfig;
        }
    }
}
