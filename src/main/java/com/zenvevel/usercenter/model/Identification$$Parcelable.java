/*
 * Carries an Identification through an Android Parcel by wrapping it as a Parcelable. The static
 * write and read each get a fresh IdentityCollection from writeToParcel or the Creator. They use
 * an int identity followed by five nullable Integer fields in the order auth, zhiMaEnable, rule,
 * bond, jump. Each field is a marker int, negative for null, or 1 followed by the value, so one or
 * two ints per field. Both sides must keep the order and the marker rule in step.
 */
package com.zenvevel.usercenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Identification$$Parcelable
    implements Parcelable, ParcelWrapper<com.zenvevel.usercenter.model.Identification>
{

    private com.zenvevel.usercenter.model.Identification identification$$0;

    public Identification$$Parcelable(com.zenvevel.usercenter.model.Identification identification)
    {
        identification$$0 = identification;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.zenvevel.usercenter.model.Identification getParcel()
    {
        return identification$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(identification$$0, parcel, i, new IdentityCollection());
    }

    public static com.zenvevel.usercenter.model.Identification read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        // A known id returns the instance already built, or throws when that instance is still
        // under construction, since the data then refers back into itself.
        if (identitycollection.containsKey(i))
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.zenvevel.usercenter.model.Identification)identitycollection.get(i);
            }
        com.zenvevel.usercenter.model.Identification identification = new com.zenvevel.usercenter.model.Identification();
        identitycollection.put(identitycollection.reserve(), identification);
        // One local is reused for all five fields; every branch assigns it before the field takes
        // it, so no earlier value carries over.
        Integer integer;
        // A negative marker stands for null and has no value after it; only otherwise is the value
        // int read.
        if (parcel.readInt() < 0)
            integer = null;
        else
            integer = Integer.valueOf(parcel.readInt());
        identification.auth = integer;
        if (parcel.readInt() < 0)
            integer = null;
        else
            integer = Integer.valueOf(parcel.readInt());
        identification.zhiMaEnable = integer;
        if (parcel.readInt() < 0)
            integer = null;
        else
            integer = Integer.valueOf(parcel.readInt());
        identification.rule = integer;
        if (parcel.readInt() < 0)
            integer = null;
        else
            integer = Integer.valueOf(parcel.readInt());
        identification.bond = integer;
        if (parcel.readInt() < 0)
            integer = null;
        else
            integer = Integer.valueOf(parcel.readInt());
        identification.jump = integer;
        // Stored under the parcel's id so later references in this read return this instance.
        identitycollection.put(i, identification);
        return identification;
    }

    public static void write(com.zenvevel.usercenter.model.Identification identification, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int k = identitycollection.getKey(identification);
        // an instance already written is referenced by its identity only
        if (k != -1)
        {
            parcel.writeInt(k);
        } else
        {
            // Example: auth 1, zhiMaEnable null, rule 0, bond null, jump 2 gives, after the
            // identity, the ints 1 1, -1, 1 0, -1, 1 2, and read restores 0 as 0 and each -1 as
            // null.
            parcel.writeInt(identitycollection.put(identification));
            if (identification.auth == null)
                parcel.writeInt(-1);
            else
            {
                parcel.writeInt(1);
                parcel.writeInt(identification.auth.intValue());
            }
            if (identification.zhiMaEnable == null)
                parcel.writeInt(-1);
            else
            {
                parcel.writeInt(1);
                parcel.writeInt(identification.zhiMaEnable.intValue());
            }
            if (identification.rule == null)
                parcel.writeInt(-1);
            else
            {
                parcel.writeInt(1);
                parcel.writeInt(identification.rule.intValue());
            }
            if (identification.bond == null)
                parcel.writeInt(-1);
            else
            {
                parcel.writeInt(1);
                parcel.writeInt(identification.bond.intValue());
            }
            // jump closes the record and read takes it last, so adding a field means placing it at
            // the same spot on both sides.
            if (identification.jump == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(identification.jump.intValue());
            }
        }
    }

    public static final android.os.Parcelable.Creator<Identification$$Parcelable> CREATOR = new Creator();

    private static class Creator
        implements android.os.Parcelable.Creator
    {

        public Object[] newArray(int i)
        {
            return createWrapperArray(i);
        }

        public Object createFromParcel(Parcel parcel)
        {
            return createWrapper(parcel);
        }

        public Identification$$Parcelable[] createWrapperArray(int i)
        {
            return new Identification$$Parcelable[i];
        }

        public Identification$$Parcelable createWrapper(Parcel parcel)
        {
            // Fresh IdentityCollection per parcel, as in writeToParcel.
            return new Identification$$Parcelable(read(parcel, new IdentityCollection()));
        }

    }

}
