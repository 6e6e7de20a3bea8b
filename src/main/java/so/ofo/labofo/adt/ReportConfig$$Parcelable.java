/*
 * Writes a ReportConfig and its array of ReportType into a Parcel and rebuilds them. writeToParcel
 * and the CREATOR each start a fresh IdentityCollection. write and read pass that same collection
 * down to ReportType$$Parcelable for every array element. So an instance that repeats in the array
 * is sent in full once, then by id, and comes back as one shared object.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ReportConfig$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.ReportConfig> {

    /**
     * The held config, stored by reference; getParcel returns it as is.
     */
    private so.ofo.labofo.adt.ReportConfig reportConfig$$0;

    public ReportConfig$$Parcelable(so.ofo.labofo.adt.ReportConfig reportConfig$$2) {
        reportConfig$$0 = reportConfig$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$2, int flags) {
        so.ofo.labofo.adt.ReportConfig$$Parcelable.write(reportConfig$$0, parcel$$2, flags, new org.parceler.IdentityCollection());
    }

    public static void write(so.ofo.labofo.adt.ReportConfig reportConfig$$3, android.os.Parcel parcel$$3, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(reportConfig$$3);
        // Already written in this pass: only the id goes out.
        if (identity$$0 != -1) {
            parcel$$3.writeInt(identity$$0);
        } else {
            parcel$$3.writeInt(identityMap$$0.put(reportConfig$$3));
            // The array gets a length marker: -1 for null, else its length followed by each
            // element. An empty array writes 0 and reads back empty, not null. Example: types {a,
            // a} writes 2, then a's id and fields, then a's id alone.
            if (reportConfig$$3.types == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(reportConfig$$3.types.length);
                for (so.ofo.labofo.adt.ReportType reportType$$1 : reportConfig$$3.types) {
                    // Each element goes through ReportType's own write with the shared
                    // identityMap, which decides whether to send the element's fields or just its
                    // id.
                    so.ofo.labofo.adt.ReportType$$Parcelable.write(reportType$$1, parcel$$3, flags$$0, identityMap$$0);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public so.ofo.labofo.adt.ReportConfig getParcel() {
        return reportConfig$$0;
    }

    public static so.ofo.labofo.adt.ReportConfig read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A known but still reserved id marks an object whose read is unfinished, so reading
            // stops with an exception.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (so.ofo.labofo.adt.ReportConfig) identityMap$$1.get(identity$$1);
        } else {
            // The empty config is stored in a reserved slot before its elements are read.
            int identity$$3 = identityMap$$1.reserve();
            so.ofo.labofo.adt.ReportConfig reportConfig$$1 = new so.ofo.labofo.adt.ReportConfig();
            identityMap$$1.put(identity$$3, reportConfig$$1);
            int int$$1 = parcel$$4.readInt();
            so.ofo.labofo.adt.ReportType[] reportType$$2;
            // A negative length restores null; otherwise the array is allocated at the stored
            // length and filled in order.
            if (int$$1 < 0) {
                reportType$$2 = null;
            } else {
                reportType$$2 = new so.ofo.labofo.adt.ReportType[int$$1];
                for (int int$$2 = 0; int$$2 < int$$1; int$$2++) {
                    // Each element read consumes its own id and, for a new element, its fields.
                    // The loop must therefore run exactly as many times as write recorded.
                    reportType$$2[int$$2] = so.ofo.labofo.adt.ReportType$$Parcelable.read(parcel$$4, identityMap$$1);
                }
            }
            reportConfig$$1.types = reportType$$2;
            identityMap$$1.put(identity$$1, reportConfig$$1);
            return reportConfig$$1;
        }
    }

    public static final Parcelable.Creator<ReportConfig$$Parcelable> CREATOR = new Parcelable.Creator<so.ofo.labofo.adt.ReportConfig$$Parcelable>() {
        @Override
        public so.ofo.labofo.adt.ReportConfig$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // Fresh id table per parcel, matching writeToParcel.
            return new so.ofo.labofo.adt.ReportConfig$$Parcelable(so.ofo.labofo.adt.ReportConfig$$Parcelable.read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public so.ofo.labofo.adt.ReportConfig$$Parcelable[] newArray(int size) {
            return new so.ofo.labofo.adt.ReportConfig$$Parcelable[size];
        }
    };
}
