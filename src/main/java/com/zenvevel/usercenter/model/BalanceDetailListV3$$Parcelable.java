/*
 * Carries a BalanceDetailListV3 through an Android Parcel by wrapping it as a Parcelable.
 * writeToParcel and the Creator each open a fresh IdentityCollection for the static write and
 * read. Their shared layout is an int identity, then repairResult, money as a float, carno,
 * ordernum, time and repairResultDetail. Both sides must keep this order and these types in step.
 */
package com.zenvevel.usercenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BalanceDetailListV3$$Parcelable
    implements Parcelable, ParcelWrapper<com.zenvevel.usercenter.model.BalanceDetailListV3>
{

    /**
     * The wrapped instance; writeToParcel serializes it and getParcel returns it unchanged.
     */
    private com.zenvevel.usercenter.model.BalanceDetailListV3 balanceDetailListV3$$0;

    public BalanceDetailListV3$$Parcelable(com.zenvevel.usercenter.model.BalanceDetailListV3 balancedetaillistv3)
    {
        balanceDetailListV3$$0 = balancedetaillistv3;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.zenvevel.usercenter.model.BalanceDetailListV3 getParcel()
    {
        return balanceDetailListV3$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(balanceDetailListV3$$0, parcel, i, new IdentityCollection());
    }

    public static com.zenvevel.usercenter.model.BalanceDetailListV3 read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        // Reading the identity first lets repeated references resolve to one object: a finished
        // instance is returned as is, while one still being built means the data loops back on
        // itself and reading stops with an exception.
        if (identitycollection.containsKey(i))
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.zenvevel.usercenter.model.BalanceDetailListV3)identitycollection.get(i);
            }
        com.zenvevel.usercenter.model.BalanceDetailListV3 baLancedetailListV3 = new com.zenvevel.usercenter.model.BalanceDetailListV3();
        identitycollection.put(identitycollection.reserve(), baLancedetailListV3);
        baLancedetailListV3.repairResult = parcel.readString();
        // money is the one float field; reading it with readString would misalign every later
        // field, and the same holds for write.
        baLancedetailListV3.money = parcel.readFloat();
        baLancedetailListV3.carno = parcel.readString();
        baLancedetailListV3.ordernum = parcel.readString();
        baLancedetailListV3.time = parcel.readString();
        baLancedetailListV3.repairResultDetail = parcel.readString();
        // Registered under the parcel's id so later occurrences of it in the same read return this
        // instance.
        identitycollection.put(i, baLancedetailListV3);
        return baLancedetailListV3;
    }

    public static void write(com.zenvevel.usercenter.model.BalanceDetailListV3 baLancedetailListV3, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int k = identitycollection.getKey(baLancedetailListV3);
        // an instance already written is referenced by its identity only
        if (k != -1)
        {
            parcel.writeInt(k);
        } else
        {
            // The new identity from put precedes the six fields, matching the single int that read
            // consumes first.
            parcel.writeInt(identitycollection.put(baLancedetailListV3));
            parcel.writeString(baLancedetailListV3.repairResult);
            parcel.writeFloat(baLancedetailListV3.money);
            parcel.writeString(baLancedetailListV3.carno);
            parcel.writeString(baLancedetailListV3.ordernum);
            parcel.writeString(baLancedetailListV3.time);
            parcel.writeString(baLancedetailListV3.repairResultDetail);
        }
    }

    public static final android.os.Parcelable.Creator<BalanceDetailListV3$$Parcelable> CREATOR = new Creator();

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

        public BalanceDetailListV3$$Parcelable[] createWrapperArray(int i)
        {
            return new BalanceDetailListV3$$Parcelable[i];
        }

        public BalanceDetailListV3$$Parcelable createWrapper(Parcel parcel)
        {
            // Each createFromParcel call reads with its own IdentityCollection, so ids from
            // another parcel never resolve here.
            return new BalanceDetailListV3$$Parcelable(read(parcel, new IdentityCollection()));
        }

    }

}
