/*
 * Passes a ReportList through an Android Parcel as a leading identity key followed by its code and
 * name strings. writeToParcel and CREATOR each start a new IdentityCollection for the static write
 * and read, so a repeated object within one call is written as its key only. read must take the
 * two strings in the order write put them.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ReportList$$Parcelable implements Parcelable, ParcelWrapper<ReportList> {

    private ReportList reportList;

    public ReportList$$Parcelable(ReportList reportList) {
        this.reportList = reportList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(reportList, parcel, flags, new IdentityCollection());
    }

    /**
     * If getKey returns anything other than -1, the object is already in this parcel, so only the
     * key is written. Otherwise the object is registered and both strings follow, null included,
     * as writeString allows.
     */
    public static void write(ReportList reportList, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(reportList);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            int newIdentity = identityMap.put(reportList);
            parcel.writeInt(newIdentity);
            parcel.writeString(reportList.code);
            parcel.writeString(reportList.name);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ReportList getParcel() {
        return reportList;
    }

    public static final Parcelable.Creator<ReportList$$Parcelable> CREATOR = new Creator<ReportList$$Parcelable>() {

        @Override
        public ReportList$$Parcelable createFromParcel(Parcel parcel) {
            return new ReportList$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ReportList$$Parcelable[] newArray(int size) {
            return new ReportList$$Parcelable[size];
        }

    };

    public static ReportList read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A reserved key marks an instance still being built and is reported as a loop; any other
        // known key returns the earlier instance.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ReportList) identityMap.get(identity);
        } else {
            ReportList reportList = new ReportList();
            int reservation = identityMap.reserve();
            identityMap.put(reservation, reportList);
            reportList.code = parcel.readString();
            reportList.name = parcel.readString();
            identityMap.put(identity, reportList);
            return reportList;
        }
    }

}
