/*
 * Writes a RedPacketAreaConfig into a Parcel and rebuilds it. The layout is an int id, then, the
 * first time the instance is met, the single int isOpened. writeToParcel and the CREATOR each
 * create a fresh IdentityCollection and pass it to write and read. That way a repeated instance in
 * one parcel is sent as its id only and comes back as one object.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class RedPacketAreaConfig$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.RedPacketAreaConfig> {

    /**
     * The held config, stored by reference; getParcel returns it as is.
     */
    private so.ofo.labofo.adt.RedPacketAreaConfig redPacketAreaConfig$$0;

    public RedPacketAreaConfig$$Parcelable(so.ofo.labofo.adt.RedPacketAreaConfig redPacketAreaConfig$$2) {
        redPacketAreaConfig$$0 = redPacketAreaConfig$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$2, int flags) {
        so.ofo.labofo.adt.RedPacketAreaConfig$$Parcelable.write(redPacketAreaConfig$$0, parcel$$2, flags, new org.parceler.IdentityCollection());
    }

    public static void write(so.ofo.labofo.adt.RedPacketAreaConfig redPacketAreaConfig$$3, android.os.Parcel parcel$$3, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(redPacketAreaConfig$$3);
        // Not -1 means this instance was already written in this pass, so only its id is sent.
        if (identity$$0 != -1) {
            parcel$$3.writeInt(identity$$0);
        } else {
            parcel$$3.writeInt(identityMap$$0.put(redPacketAreaConfig$$3));
            // Primitive int, written with no null marker.
            parcel$$3.writeInt(redPacketAreaConfig$$3.isOpened);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public so.ofo.labofo.adt.RedPacketAreaConfig getParcel() {
        return redPacketAreaConfig$$0;
    }

    public static so.ofo.labofo.adt.RedPacketAreaConfig read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A known but still reserved id marks an object whose read has not finished, so
            // reading stops with an exception.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (so.ofo.labofo.adt.RedPacketAreaConfig) identityMap$$1.get(identity$$1);
        } else {
            // The empty config sits in a reserved slot until isOpened is read. It is then stored
            // under the parcel's id as well.
            int identity$$3 = identityMap$$1.reserve();
            so.ofo.labofo.adt.RedPacketAreaConfig redPacketAreaConfig$$1 = new so.ofo.labofo.adt.RedPacketAreaConfig();
            identityMap$$1.put(identity$$3, redPacketAreaConfig$$1);
            // Takes the int written right after the id; the order must match write.
            redPacketAreaConfig$$1.isOpened = parcel$$4.readInt();
            identityMap$$1.put(identity$$1, redPacketAreaConfig$$1);
            return redPacketAreaConfig$$1;
        }
    }

    public static final Parcelable.Creator<RedPacketAreaConfig$$Parcelable> CREATOR = new Parcelable.Creator<so.ofo.labofo.adt.RedPacketAreaConfig$$Parcelable>() {
        @Override
        public so.ofo.labofo.adt.RedPacketAreaConfig$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // Each top-level read starts its own id table, matching writeToParcel.
            return new so.ofo.labofo.adt.RedPacketAreaConfig$$Parcelable(so.ofo.labofo.adt.RedPacketAreaConfig$$Parcelable.read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public so.ofo.labofo.adt.RedPacketAreaConfig$$Parcelable[] newArray(int size) {
            return new so.ofo.labofo.adt.RedPacketAreaConfig$$Parcelable[size];
        }
    };
}
