/*
 * Writes a ReportType into a Parcel and rebuilds it. This happens either on its own, through
 * writeToParcel and the CREATOR, or as an array element inside ReportConfig$$Parcelable, which
 * calls write and read with its own IdentityCollection. The first time an instance is met, the
 * layout is its id, the strings img and name, a null marker and value for type, then url. Later
 * meetings write only the id.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ReportType$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.ReportType> {

    /**
     * The held instance, stored by reference; getParcel returns it as is.
     */
    private so.ofo.labofo.adt.ReportType reportType$$0;

    public ReportType$$Parcelable(so.ofo.labofo.adt.ReportType reportType$$2) {
        reportType$$0 = reportType$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$2, int flags) {
        so.ofo.labofo.adt.ReportType$$Parcelable.write(reportType$$0, parcel$$2, flags, new org.parceler.IdentityCollection());
    }

    public static void write(so.ofo.labofo.adt.ReportType reportType$$3, android.os.Parcel parcel$$3, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(reportType$$3);
        // Already written in this pass: only the id goes out, and read turns it back into the same
        // object.
        if (identity$$0 != -1) {
            parcel$$3.writeInt(identity$$0);
        } else {
            parcel$$3.writeInt(identityMap$$0.put(reportType$$3));
            parcel$$3.writeString(reportType$$3.img);
            parcel$$3.writeString(reportType$$3.name);
            // type is boxed: -1 for null, or 1 followed by the int.
            if (reportType$$3.type == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(reportType$$3.type);
            }
            parcel$$3.writeString(reportType$$3.url);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public so.ofo.labofo.adt.ReportType getParcel() {
        return reportType$$0;
    }

    public static so.ofo.labofo.adt.ReportType read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A known but still reserved id marks an object whose read is unfinished, so reading
            // stops with an exception.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (so.ofo.labofo.adt.ReportType) identityMap$$1.get(identity$$1);
        } else {
            int identity$$3 = identityMap$$1.reserve();
            so.ofo.labofo.adt.ReportType reportType$$1 = new so.ofo.labofo.adt.ReportType();
            identityMap$$1.put(identity$$3, reportType$$1);
            reportType$$1.img = parcel$$4.readString();
            reportType$$1.name = parcel$$4.readString();
            // A negative marker yields null without reading a value; the four reads mirror write's
            // order.
            Integer int$$0 = parcel$$4.readInt() < 0 ? null : parcel$$4.readInt();
            reportType$$1.type = int$$0;
            reportType$$1.url = parcel$$4.readString();
            // Registers the finished instance under the parcel's id, so a later mention, such as a
            // second array slot in ReportConfig, returns this same object.
            identityMap$$1.put(identity$$1, reportType$$1);
            return reportType$$1;
        }
    }

    public static final Parcelable.Creator<ReportType$$Parcelable> CREATOR = new Parcelable.Creator<so.ofo.labofo.adt.ReportType$$Parcelable>() {
        @Override
        public so.ofo.labofo.adt.ReportType$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // Fresh id table per parcel, matching writeToParcel.
            return new so.ofo.labofo.adt.ReportType$$Parcelable(so.ofo.labofo.adt.ReportType$$Parcelable.read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public so.ofo.labofo.adt.ReportType$$Parcelable[] newArray(int size) {
            return new so.ofo.labofo.adt.ReportType$$Parcelable[size];
        }
    };
}
