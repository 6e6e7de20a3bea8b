/*
 * Lets a ReportConfig, which holds an array of ReportType, travel through an Android Parcel. The
 * static write writes an identity key and the array length, then writes each element through
 * ReportType$$Parcelable.write. The static read reverses these steps in the same order. One
 * IdentityCollection is passed down to every element, so a ReportType that appears more than once
 * is written in full only the first time. CREATOR starts each read with a new collection.
 */
package com.zenvevel.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ReportConfig$$Parcelable
        implements Parcelable, ParcelWrapper<ReportConfig>
{

    public ReportConfig$$Parcelable(ReportConfig reportconfig)
    {
        reportConfig = reportconfig;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ReportConfig getParcel()
    {
        return reportConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(reportConfig, parcel, i, new IdentityCollection());
    }

    private ReportConfig reportConfig;
    public static final Parcelable.Creator<ReportConfig$$Parcelable> CREATOR = new Parcelable.Creator() {

        public ReportConfig$$Parcelable[] createWrapperArray(int i)
        {
            return new ReportConfig$$Parcelable[i];
        }

        public ReportConfig$$Parcelable createWrapper(Parcel parcel)
        {
            return new ReportConfig$$Parcelable(ReportConfig$$Parcelable.read(parcel, new IdentityCollection()));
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

    public static void write(ReportConfig reportconfig, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // If this config was already written in this pass, only its key goes out and none of the
        // array follows.
        int j = identitycollection.getKey(reportconfig);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(reportconfig));
            if (reportconfig.types == null)
            {
                // A null array is written as length -1 with no elements after it, so read can tell
                // it apart from an empty array.
                parcel.writeInt(-1);
            } else
            {
                // The length comes first so read knows how many elements to expect. Example: types
                // of size 3 where types[0] and types[2] are the same object writes 3, then the
                // first element in full, then the second, then only the key of the first.
                parcel.writeInt(reportconfig.types.length);
                int k = (reportconfig.types).length;
                for (int l = 0; l < k; l++)
                {
                    // The caller's identity collection is passed on so element back-references
                    // line up across the whole array.
                    com.zenvevel.config.model.ReportType$$Parcelable.write(reportconfig.types[l], parcel, i, identitycollection);
                }

            }
            return;
        }
    }

    public static ReportConfig read(Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if (identitycollection.containsKey(i))
        {
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ReportConfig)identitycollection.get(i);
        } else
        {
            // The config is registered before its elements are read, so the slot is already taken
            // while nested reads run.
            int j = identitycollection.reserve();
            ReportConfig reportconfig = new ReportConfig();
            identitycollection.put(j, reportconfig);
            int l = parcel.readInt();
            // a negative length marks a null array
            ReportType types[] = null;
            // A length of 0 gives an empty array rather than null; only negative lengths give
            // null.
            if (l >= 0)
            {
                types = new ReportType[l];
                for (int k = 0; k < types.length; k++)
                {
                    // Each element read consumes exactly what the matching write produced: either
                    // a bare key or a key followed by all the fields.
                    types[k] = ReportType$$Parcelable.read(parcel, identitycollection);
                }

            }
            reportconfig.types = types;
            // The config is stored under its stream key only after all elements are in, which
            // clears the reserved state for later lookups.
            identitycollection.put(i, reportconfig);
            return reportconfig;
        }
    }
}
