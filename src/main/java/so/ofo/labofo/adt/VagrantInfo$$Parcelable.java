/*
 * Writes a VagrantInfo into a Parcel and rebuilds it: an int id, then, the first time the instance
 * is met, carName and collectorName as strings. The Parcel's string encoding keeps null values.
 * writeToParcel and the CREATOR each create a fresh IdentityCollection. That way a repeated
 * instance in one parcel is sent only as its id and comes back as one object.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class VagrantInfo$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.VagrantInfo> {

    /**
     * The held instance, stored by reference; getParcel returns it as is.
     */
    private so.ofo.labofo.adt.VagrantInfo vagrantInfo$$0;

    public VagrantInfo$$Parcelable(so.ofo.labofo.adt.VagrantInfo vagrantInfo$$2) {
        vagrantInfo$$0 = vagrantInfo$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$2, int flags) {
        so.ofo.labofo.adt.VagrantInfo$$Parcelable.write(vagrantInfo$$0, parcel$$2, flags, new org.parceler.IdentityCollection());
    }

    public static void write(so.ofo.labofo.adt.VagrantInfo vagrantInfo$$3, android.os.Parcel parcel$$3, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(vagrantInfo$$3);
        // Already written in this pass: only the id goes out.
        if (identity$$0 != -1) {
            parcel$$3.writeInt(identity$$0);
        } else {
            parcel$$3.writeInt(identityMap$$0.put(vagrantInfo$$3));
            parcel$$3.writeString(vagrantInfo$$3.carName);
            parcel$$3.writeString(vagrantInfo$$3.collectorName);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public so.ofo.labofo.adt.VagrantInfo getParcel() {
        return vagrantInfo$$0;
    }

    public static so.ofo.labofo.adt.VagrantInfo read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A known but still reserved id marks an object whose read is unfinished, so reading
            // stops with an exception.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (so.ofo.labofo.adt.VagrantInfo) identityMap$$1.get(identity$$1);
        } else {
            int identity$$3 = identityMap$$1.reserve();
            so.ofo.labofo.adt.VagrantInfo vagrantInfo$$1 = new so.ofo.labofo.adt.VagrantInfo();
            identityMap$$1.put(identity$$3, vagrantInfo$$1);
            // The two strings are read back in write's order, carName first.
            vagrantInfo$$1.carName = parcel$$4.readString();
            vagrantInfo$$1.collectorName = parcel$$4.readString();
            identityMap$$1.put(identity$$1, vagrantInfo$$1);
            return vagrantInfo$$1;
        }
    }

    public static final Parcelable.Creator<VagrantInfo$$Parcelable> CREATOR = new Parcelable.Creator<so.ofo.labofo.adt.VagrantInfo$$Parcelable>() {
        @Override
        public so.ofo.labofo.adt.VagrantInfo$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // Fresh id table per parcel, matching writeToParcel.
            return new so.ofo.labofo.adt.VagrantInfo$$Parcelable(so.ofo.labofo.adt.VagrantInfo$$Parcelable.read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public so.ofo.labofo.adt.VagrantInfo$$Parcelable[] newArray(int size) {
            return new so.ofo.labofo.adt.VagrantInfo$$Parcelable[size];
        }
    };
}
