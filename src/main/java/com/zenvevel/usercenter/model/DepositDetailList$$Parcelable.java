/*
 * Carries a DepositDetailList through an Android Parcel by wrapping it as a Parcelable. The static
 * write and read each get a fresh IdentityCollection from writeToParcel or the Creator. They share
 * one layout: an int identity, then descr, tradeno, money and time as strings, then the nullable
 * status as a marker int followed by its value only when present. Field order and the marker rule
 * must match on both sides.
 */
package com.zenvevel.usercenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DepositDetailList$$Parcelable
    implements Parcelable, ParcelWrapper<com.zenvevel.usercenter.model.DepositDetailList>
{

    private com.zenvevel.usercenter.model.DepositDetailList depositDetailList$$0;

    public DepositDetailList$$Parcelable(com.zenvevel.usercenter.model.DepositDetailList depositdetaillist)
    {
        depositDetailList$$0 = depositdetaillist;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.zenvevel.usercenter.model.DepositDetailList getParcel()
    {
        return depositDetailList$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(depositDetailList$$0, parcel, i, new IdentityCollection());
    }

    public static com.zenvevel.usercenter.model.DepositDetailList read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        // An id already in the collection returns the finished instance, or throws if that
        // instance is still being built, which signals a reference loop.
        if (identitycollection.containsKey(i))
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.zenvevel.usercenter.model.DepositDetailList)identitycollection.get(i);
            }
        com.zenvevel.usercenter.model.DepositDetailList depositDetailList = new com.zenvevel.usercenter.model.DepositDetailList();
        // Registered before any field is read, so the collection holds the instance throughout its
        // construction.
        identitycollection.put(identitycollection.reserve(), depositDetailList);
        depositDetailList.descr = parcel.readString();
        depositDetailList.tradeno = parcel.readString();
        depositDetailList.money = parcel.readString();
        depositDetailList.time = parcel.readString();
        Integer integer;
        // Any negative marker means null and no value follows; otherwise the next int is the
        // status.
        if (parcel.readInt() < 0)
            integer = null;
        else
            integer = Integer.valueOf(parcel.readInt());
        depositDetailList.status = integer;
        // Stored under the parcel's id so later references in this read reuse the instance.
        identitycollection.put(i, depositDetailList);
        return depositDetailList;
    }

    public static void write(com.zenvevel.usercenter.model.DepositDetailList depositDetailList, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int k = identitycollection.getKey(depositDetailList);
        // an instance already written is referenced by its identity only
        if (k != -1)
        {
            parcel.writeInt(k);
        } else
        {
            parcel.writeInt(identitycollection.put(depositDetailList));
            parcel.writeString(depositDetailList.descr);
            parcel.writeString(depositDetailList.tradeno);
            parcel.writeString(depositDetailList.money);
            parcel.writeString(depositDetailList.time);
            // Example: status 2 writes 1 then 2, and null writes only -1, which read turns back
            // into null; the marker must be non-negative for read to take the second int.
            if (depositDetailList.status == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(depositDetailList.status.intValue());
            }
        }
    }

    public static final android.os.Parcelable.Creator<DepositDetailList$$Parcelable> CREATOR = new Creator();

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

        public DepositDetailList$$Parcelable[] createWrapperArray(int i)
        {
            return new DepositDetailList$$Parcelable[i];
        }

        public DepositDetailList$$Parcelable createWrapper(Parcel parcel)
        {
            // A new IdentityCollection per incoming parcel, mirroring writeToParcel.
            return new DepositDetailList$$Parcelable(read(parcel, new IdentityCollection()));
        }

    }

}
