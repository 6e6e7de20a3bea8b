/*
 * Carries a GradeVo through an Android Parcel by wrapping it as a Parcelable. writeToParcel and
 * the Creator give the static write and read a fresh IdentityCollection each. The layout is an int
 * identity, then code and name as strings, read in the same order they are written. A repeated
 * reference to one instance within a single write is sent as the identity alone and rebuilt as
 * that same object.
 */
package com.zenvevel.usercenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GradeVo$$Parcelable
    implements Parcelable, ParcelWrapper<com.zenvevel.usercenter.model.GradeVo>
{

    private com.zenvevel.usercenter.model.GradeVo gradeVo$$0;

    public GradeVo$$Parcelable(com.zenvevel.usercenter.model.GradeVo gradevo)
    {
        gradeVo$$0 = gradevo;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.zenvevel.usercenter.model.GradeVo getParcel()
    {
        return gradeVo$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(gradeVo$$0, parcel, i, new IdentityCollection());
    }

    public static com.zenvevel.usercenter.model.GradeVo read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        // Known ids short-cut the read: a finished instance is returned, while one still being
        // built throws because the data would loop.
        if (identitycollection.containsKey(i))
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.zenvevel.usercenter.model.GradeVo)identitycollection.get(i);
            }
        com.zenvevel.usercenter.model.GradeVo gradeVo = new com.zenvevel.usercenter.model.GradeVo();
        // Registered before code and name are read, so the collection holds it while it is filled.
        identitycollection.put(identitycollection.reserve(), gradeVo);
        gradeVo.code = parcel.readString();
        gradeVo.name = parcel.readString();
        // Keyed by the parcel's id for later references in the same read.
        identitycollection.put(i, gradeVo);
        return gradeVo;
    }

    public static void write(com.zenvevel.usercenter.model.GradeVo gradeVo, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int k = identitycollection.getKey(gradeVo);
        // an instance already written is referenced by its identity only
        if (k != -1)
        {
            parcel.writeInt(k);
        } else
        {
            // The identity from put is the first int read expects; code and name follow in that
            // order.
            parcel.writeInt(identitycollection.put(gradeVo));
            parcel.writeString(gradeVo.code);
            parcel.writeString(gradeVo.name);
        }
    }

    public static final android.os.Parcelable.Creator<GradeVo$$Parcelable> CREATOR = new Creator();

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

        public GradeVo$$Parcelable[] createWrapperArray(int i)
        {
            return new GradeVo$$Parcelable[i];
        }

        public GradeVo$$Parcelable createWrapper(Parcel parcel)
        {
            return new GradeVo$$Parcelable(read(parcel, new IdentityCollection()));
        }

    }

}
