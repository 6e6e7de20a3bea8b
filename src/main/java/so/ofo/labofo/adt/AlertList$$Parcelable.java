/*
 * Writes an AlertList into an Android Parcel and rebuilds it, using an identity table so that an
 * instance already handled in the same pass is stored as its integer key only. writeToParcel and
 * createFromParcel each start a fresh IdentityCollection and call the static write and read
 * methods. The stream holds a key followed, for a first occurrence only, by code and then name,
 * and read must consume them in that order.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlertList$$Parcelable
    implements Parcelable, ParcelWrapper<AlertList>
{

    private AlertList alertList$$0;
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    public AlertList$$Parcelable(AlertList alertlist)
    {
        alertList$$0 = alertlist;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public AlertList getParcel()
    {
        return alertList$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(alertList$$0, parcel, i, new IdentityCollection());
    }

    public static void write(AlertList alertlist, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(alertlist);
        // A key other than -1 means this instance was already written in this pass, so only that
        // key is written as a back-reference.
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // The new key goes ahead of the fields so that the reader can register the object
            // before reading them.
            parcel.writeInt(identityMap.put(alertlist));
            parcel.writeString(alertlist.code);
            parcel.writeString(alertlist.name);
            return;
        }
    }

    public static AlertList read(Parcel parcel, IdentityCollection identityMap)
    {
        int i = parcel.readInt();
        AlertList alertlist;
        if(identityMap.containsKey(i))
        {
            // A reserved key whose object is still being built means the data refers back to
            // itself, and reading stops with an error.
            if(identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            alertlist = (AlertList)identityMap.get(i);
        } else
        {
            // The object is reserved and registered before its fields are read, so any later
            // back-reference in the stream resolves to it.
            i = identityMap.reserve();
            alertlist = new AlertList();
            identityMap.put(i, alertlist);
            alertlist.code = parcel.readString();
            alertlist.name = parcel.readString();
        }
        return alertlist;
    }

    public static final class ParcelableCreator
        implements Parcelable.Creator<AlertList$$Parcelable>
    {

        @Override
        public AlertList$$Parcelable createFromParcel(Parcel parcel)
        {
            return new AlertList$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AlertList$$Parcelable[] newArray(int i)
        {
            return new AlertList$$Parcelable[i];
        }
    }

}
