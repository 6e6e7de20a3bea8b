/*
 * Lets a ReportType travel through an Android Parcel. The static write writes an identity key,
 * then img, name, a presence flag with the optional type int, and url. The static read consumes
 * them in exactly that order. Through the shared IdentityCollection, a repeated instance is
 * written as its key alone. ReportConfig$$Parcelable calls write and read for each array element,
 * passing down its own collection.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ReportType$$Parcelable
        implements Parcelable, ParcelWrapper<ReportType>
{

    public ReportType$$Parcelable(ReportType reporttype)
    {
        reportType = reporttype;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ReportType getParcel()
    {
        return reportType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(reportType, parcel, i, new IdentityCollection());
    }

    private ReportType reportType;
    public static final Parcelable.Creator<ReportType$$Parcelable> CREATOR = new Parcelable.Creator() {

        public ReportType$$Parcelable[] createWrapperArray(int i)
        {
            return new ReportType$$Parcelable[i];
        }

        public ReportType$$Parcelable createWrapper(Parcel parcel)
        {
            return new ReportType$$Parcelable(ReportType$$Parcelable.read(parcel, new IdentityCollection()));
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

    public static void write(ReportType reporttype, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // An instance already written in this pass gets only its key, and nothing else follows it.
        int j = identitycollection.getKey(reporttype);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        // The new key is written before the fields so the reader can register the object under it.
        parcel.writeInt(identitycollection.put(reporttype));
        parcel.writeString(reporttype.img);
        parcel.writeString(reporttype.name);
        // -1 marks a null type, 1 precedes a present value
        if (reporttype.type == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(reporttype.type.intValue());
        }
        // url comes last, after the type flag and value, and read takes it from the same position.
        parcel.writeString(reporttype.url);
    }

    public static ReportType read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if (identitycollection.containsKey(i))
        {
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ReportType)identitycollection.get(i);
        } else
        {
            // The slot is reserved and the object stored before any field is read.
            int j = identitycollection.reserve();
            ReportType reporttype = new ReportType();
            identitycollection.put(j, reporttype);
            reporttype.img = parcel.readString();
            reporttype.name = parcel.readString();
            Integer integer;
            // Any negative flag is read as null with no value after it. Example: a stream of -1
            // then a url string leaves type null, while 1, 7, url gives type 7.
            if (parcel.readInt() < 0)
            {
                integer = null;
            } else
            {
                integer = Integer.valueOf(parcel.readInt());
            }
            reporttype.type = integer;
            reporttype.url = parcel.readString();
            // The object is stored under the stream key after all fields are read, so later
            // back-references to that key return it.
            identitycollection.put(i, reporttype);
            return reporttype;
        }
    }
}
