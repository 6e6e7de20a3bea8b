/*
 * Carries a BalanceDetailList through an Android Parcel by wrapping it as a Parcelable.
 * writeToParcel and the Creator each open a fresh IdentityCollection and pass it to the static
 * write and read. Those two share one layout: an int identity, then descr, money, ordernum and
 * time as strings. read must take the fields in exactly the order write puts them, so a field
 * change has to be made in both at the same position.
 */
package com.zenvevel.usercenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BalanceDetailList$$Parcelable
    implements Parcelable, ParcelWrapper<com.zenvevel.usercenter.model.BalanceDetailList>
{

    private com.zenvevel.usercenter.model.BalanceDetailList balanceDetailList$$0;

    public BalanceDetailList$$Parcelable(com.zenvevel.usercenter.model.BalanceDetailList balancedetaillist)
    {
        balanceDetailList$$0 = balancedetaillist;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.zenvevel.usercenter.model.BalanceDetailList getParcel()
    {
        return balanceDetailList$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(balanceDetailList$$0, parcel, i, new IdentityCollection());
    }

    public static com.zenvevel.usercenter.model.BalanceDetailList read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        // A known id either names an instance still under construction in this pass, which is a
        // loop and ends with ParcelerRuntimeException, or one already finished, which is returned
        // so both references share one object.
        if (identitycollection.containsKey(i))
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.zenvevel.usercenter.model.BalanceDetailList)identitycollection.get(i);
            }
        com.zenvevel.usercenter.model.BalanceDetailList baLancedetailList = new com.zenvevel.usercenter.model.BalanceDetailList();
        // The empty instance is registered before its fields are read, so the collection knows of
        // it while it is being filled.
        identitycollection.put(identitycollection.reserve(), baLancedetailList);
        baLancedetailList.descr = parcel.readString();
        baLancedetailList.money = parcel.readString();
        baLancedetailList.ordernum = parcel.readString();
        baLancedetailList.time = parcel.readString();
        // Keyed by the id from the parcel, so a later occurrence of that id returns this object
        // instead of reading fields again.
        identitycollection.put(i, baLancedetailList);
        return baLancedetailList;
    }

    public static void write(com.zenvevel.usercenter.model.BalanceDetailList baLancedetailList, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int k = identitycollection.getKey(baLancedetailList);
        // an instance already written is referenced by its identity only
        if (k != -1)
        {
            parcel.writeInt(k);
        } else
        {
            // put hands out the identity written ahead of the fields; from then on getKey returns
            // it for this instance rather than -1.
            parcel.writeInt(identitycollection.put(baLancedetailList));
            parcel.writeString(baLancedetailList.descr);
            parcel.writeString(baLancedetailList.money);
            parcel.writeString(baLancedetailList.ordernum);
            parcel.writeString(baLancedetailList.time);
        }
    }

    public static final android.os.Parcelable.Creator<BalanceDetailList$$Parcelable> CREATOR = new Creator();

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

        public BalanceDetailList$$Parcelable[] createWrapperArray(int i)
        {
            return new BalanceDetailList$$Parcelable[i];
        }

        public BalanceDetailList$$Parcelable createWrapper(Parcel parcel)
        {
            return new BalanceDetailList$$Parcelable(read(parcel, new IdentityCollection()));
        }

    }

}
